package uk.co.dalsanor.constructionskillsbase.questions;

/**
 * Implemented by the host of a page that sends the user to a question (QuestionActivity).
 */
public interface GoToQuestionCallbacks
{
    /**
     * @param questionManagerPosition the question's index in the QuestionManager
     */
    void onGoToQuestion(int questionManagerPosition);
}
