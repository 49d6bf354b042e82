package uk.co.dalsanor.constructionskillsbase.questions;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import uk.co.dalsanor.constructionskillsbase.ReviewQuestionListData;
import uk.co.dalsanor.constructionskillsbase.questions.draganddropimage.OneToOneSelectionMarker;

/**
 * A question session: its questions, its pages (a QuestionPage per question, in order) and each
 * question's state. A question's state is one Bundle that is also its QuestionFragment's
 * arguments, so what the fragment records there (selection, question state) stays with the
 * session while the user pages. Next and previous walk the pages that fit the SequenceMode.
 * Marking all scores the session into a SessionScore with a CategoryScore per category.
 */
public class QuestionManager
{
    public static final String KEY_QUESTION = "theory_question";
    public static final String KEY_VIEW_MODE = "view_mode";
    public static final String KEY_QUESTION_INDEX = "question_index";
    public static final String KEY_VIEWED = "viewed";
    public static final String KEY_ANSWERED = "answered";
    public static final String KEY_FLAGGED = "flagged";

    /**
     * Which questions next and previous walk: all, the unseen, the viewed but unanswered, or the
     * flagged ones. Pages other than questions are always walked.
     */
    public enum SequenceMode
    { FULL, UNSEEN, UNANSWERED, FLAGGED }

    private final List<TheoryQuestion> questions;
    private final ArrayList<Bundle> questionStates = new ArrayList<>();
    private final List<QuestionSessionPage> pages = new ArrayList<>();
    private SequenceMode sequenceMode = SequenceMode.FULL;
    private int currentPosition;

    /**
     * @param viewMode true to show each question's correct answers instead of asking it
     */
    public QuestionManager(List<TheoryQuestion> questions, boolean viewMode)
    {
        this.questions = questions;
        for (int i = 0; i < questions.size(); i++)
        {
            Bundle state = new Bundle();
            state.putParcelable(KEY_QUESTION, questions.get(i));
            state.putBoolean(KEY_VIEW_MODE, viewMode);
            state.putInt(KEY_QUESTION_INDEX, i);
            questionStates.add(state);
            pages.add(new QuestionPage(i));
        }
    }

    public int getQuestionCount()
    { return questions.size(); }

    public TheoryQuestion getQuestion(int questionIdx)
    { return questions.get(questionIdx); }

    /** The question's state Bundle ("viewed", "answered", "flagged", the fragment's arguments). */
    public Bundle getQuestionState(int questionIdx)
    { return questionStates.get(questionIdx); }

    /** Every question's state, indexed by question. */
    public ArrayList<Bundle> getQuestionStates()
    { return questionStates; }

    /** The pages, in order; more pages may be added after the questions. */
    public List<QuestionSessionPage> getPages()
    { return pages; }

    public int getPageOfQuestion(int questionIdx)
    { return pages.indexOf(new QuestionPage(questionIdx)); }

    public int getCurrentPosition()
    { return currentPosition; }

    public void setCurrentPosition(int position)
    { currentPosition = position; }

    public SequenceMode getSequenceMode()
    { return sequenceMode; }

    public void setSequenceMode(SequenceMode mode)
    { sequenceMode = mode; }

    public void setViewed(int questionIdx)
    { questionStates.get(questionIdx).putBoolean(KEY_VIEWED, true); }

    public boolean isViewed(int questionIdx)
    { return questionStates.get(questionIdx).getBoolean(KEY_VIEWED); }

    public boolean isAnswered(int questionIdx)
    { return questionStates.get(questionIdx).getBoolean(KEY_ANSWERED); }

    public boolean isFlagged(int questionIdx)
    { return questionStates.get(questionIdx).getBoolean(KEY_FLAGGED); }

    public void setFlagged(int questionIdx, boolean flagged)
    { questionStates.get(questionIdx).putBoolean(KEY_FLAGGED, flagged); }

    public boolean isMarked(int questionIdx)
    { return questionStates.get(questionIdx).getInt(QuestionFragment.KEY_QUESTION_STATE) == QuestionFragment.STATE_MARKED; }

    /** Whether the page at this position is walked in the given mode. */
    public boolean fits(int position, SequenceMode mode)
    {
        QuestionSessionPage page = pages.get(position);
        if (!(page instanceof QuestionPage))
        { return true; }
        int idx = ((QuestionPage) page).getQuestionIdx();
        switch (mode)
        {
            case UNSEEN:
                return !isViewed(idx);
            case UNANSWERED:
                return isViewed(idx) && !isAnswered(idx);
            case FLAGGED:
                return isFlagged(idx);
            default:
                return true;
        }
    }

    /** Whether any question is walked in the given mode. */
    public boolean anyQuestionFits(SequenceMode mode)
    {
        for (int p = 0; p < pages.size(); p++)
        {
            if (pages.get(p) instanceof QuestionPage && fits(p, mode))
            { return true; }
        }
        return false;
    }

    /**
     * Marks each question not marked yet by its selection, then scores the session: passed at
     * passMark correct questions, with a CategoryScore per category in category id order.
     */
    public SessionScore markAll(int passMark, SparseArray<String> categoryNames)
    {
        int correct = 0;
        SparseIntArray categoryCorrect = new SparseIntArray();
        SparseIntArray categoryTotal = new SparseIntArray();
        for (int i = 0; i < questions.size(); i++)
        {
            Bundle state = questionStates.get(i);
            if (!isMarked(i))
            {
                state.putInt(QuestionFragment.KEY_QUESTION_STATE, QuestionFragment.STATE_MARKED);
                state.putBoolean(QuestionFragment.KEY_CORRECT, isSelectionCorrect(i));
            }
            int category = questions.get(i).getCategoryId();
            categoryTotal.put(category, categoryTotal.get(category) + 1);
            if (state.getBoolean(QuestionFragment.KEY_CORRECT))
            {
                correct++;
                categoryCorrect.put(category, categoryCorrect.get(category) + 1);
            }
        }
        List<CategoryScore> categoryScores = new ArrayList<>();
        for (int c = 0; c < categoryTotal.size(); c++)
        {
            int id = categoryTotal.keyAt(c);
            categoryScores.add(new CategoryScore(categoryNames.get(id), categoryCorrect.get(id), categoryTotal.valueAt(c)));
        }
        return new SessionScore(correct, questions.size(), correct >= passMark, categoryScores);
    }

    /**
     * Whether the recorded selection is right: each answer slot selected exactly when its answer
     * is correct, or for a drag-and-drop question ("multiple_answer_selection": the target
     * placed in each slot, -1 for none) as OneToOneSelectionMarker marks it. No selection is wrong.
     */
    public boolean isSelectionCorrect(int questionIdx)
    {
        TheoryQuestion question = questions.get(questionIdx);
        Bundle state = questionStates.get(questionIdx);
        int[] placed = state.getIntArray(QuestionFragment.KEY_MULTIPLE_ANSWER_SELECTION);
        boolean[] selected = state.getBooleanArray(QuestionFragment.KEY_SELECTED_ANSWERS);
        if (placed == null)
        { return selected != null && question.isSelectionCorrect(selected); }
        SparseIntArray selection = new SparseIntArray();
        for (int slot = 0; slot < placed.length; slot++)
        { if (placed[slot] >= 0) selection.put(slot, placed[slot]); }
        return new OneToOneSelectionMarker().mark(question, selection).overallResult;
    }

    /** One review row per question: the answers given, the correct ones and whether it was right. */
    public ArrayList<ReviewQuestionListData> getReviewData()
    {
        ArrayList<ReviewQuestionListData> data = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++)
        {
            TheoryQuestion question = questions.get(i);
            boolean[] selected = questionStates.get(i).getBooleanArray(QuestionFragment.KEY_SELECTED_ANSWERS);
            int[] placed = questionStates.get(i).getIntArray(QuestionFragment.KEY_MULTIPLE_ANSWER_SELECTION);
            List<String> given = new ArrayList<>();
            List<String> right = new ArrayList<>();
            for (int slot = 0; slot < question.getAnswerCount(); slot++)
            {
                Answer answer = question.getAnswerInSlot(slot);
                String label = TextUtils.isEmpty(answer.getText()) ? "Picture " + (slot + 1) : answer.getText();
                if (question.getTargetCount() > 0)
                {
                    // Drag and drop: each answer with the target it was placed on, and its own
                    if (placed != null && placed[slot] >= 0) given.add(label + " \u2192 " + targetLabel(question, placed[slot]));
                    right.add(label + " \u2192 " + targetLabel(question, answer.getTarget()));
                    continue;
                }
                if (selected != null && selected[slot]) given.add(label);
                if (answer.isCorrect()) right.add(label);
            }
            data.add(new ReviewQuestionListData(i + 1, question.getQuestion(), given.isEmpty() ? "none" : TextUtils.join(", ", given),
                    TextUtils.join(", ", right), questionStates.get(i).getBoolean(QuestionFragment.KEY_CORRECT)));
        }
        return data;
    }

    private static String targetLabel(TheoryQuestion question, int target)
    {
        String text = question.getTarget(target).getText();
        return TextUtils.isEmpty(text) ? "Target " + (target + 1) : text;
    }

    /** The position of the next page that fits the sequence mode, or -1 when there is none. */
    public int getNextPosition()
    { return walk(1); }

    /** The position of the previous page that fits the sequence mode, or -1 when there is none. */
    public int getPreviousPosition()
    { return walk(-1); }

    private int walk(int step)
    {
        for (int p = currentPosition + step; p >= 0 && p < pages.size(); p += step)
        {
            if (fits(p, sequenceMode))
            { return p; }
        }
        return -1;
    }
}
