package uk.co.dalsanor.constructionskillsbase.questions;

/**
 * One answer of a question: its text and image ("" for none), whether it is correct and, for
 * drag-and-drop questions, the index of the target it belongs on (-1 for none).
 */
public class Answer
{
    private final String text;
    private final String answerMedia;
    private final boolean correct;
    private final int target;

    public Answer(String text, String answerMedia, boolean correct, int target)
    {
        this.text = text;
        this.answerMedia = answerMedia;
        this.correct = correct;
        this.target = target;
    }

    public String getText()
    { return text; }

    public String getAnswerMedia()
    { return answerMedia; }

    public boolean isCorrect()
    { return correct; }

    public int getTarget()
    { return target; }

    /** An answer slot with neither text nor image is unused. */
    public boolean isUsed()
    { return !text.isEmpty() || !answerMedia.isEmpty(); }
}
