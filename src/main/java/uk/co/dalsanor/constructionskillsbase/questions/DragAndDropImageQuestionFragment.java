package uk.co.dalsanor.constructionskillsbase.questions;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.questions.draganddropimage.OneToOneSelectionHelper;

/**
 * Drag-and-drop image questions, drawn by DragAndDropImageQuestionUiHelper. The placement is kept
 * in the question's state Bundle (the arguments) while the user pages; in view mode the answers
 * stand in the order of their targets.
 */
public class DragAndDropImageQuestionFragment extends QuestionFragment
{
    private DragAndDropImageQuestionUiHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!isUserMarkable())
        {
            // Slot t shows the answer that belongs on target t, so taps and voice-overs find it
            ArrayList<Integer> ordering = getQuestion().getAnswerOrdering();
            SparseIntArray correct = OneToOneSelectionHelper.getCorrectSelection(getQuestion());
            for (int i = 0; i < correct.size(); i++)
            { ordering.set(correct.valueAt(i), correct.keyAt(i)); }
        }
        helper = new DragAndDropImageQuestionUiHelper(this);
        helper.onRestoreViewState(requireArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = helper.onCreateView(inflater, container);
        mQuestionTextView = view.findViewById(R.id.question_text);
        helper.onReferenceViews(view);
        return view;
    }

    @Override
    public void onStart()
    {
        helper.onStart();
        super.onStart();
    }

    /** Lays out the question; a marked one shows its marking and can no longer be dragged. */
    @Override
    public void onUpdateView()
    {
        super.onUpdateView();
        helper.onPreUpdateView();
        helper.onUpdateView();
        if (mQuestionState == STATE_MARKED)
        { helper.markQuestion(); }
    }

    @Override
    public void onStop()
    {
        helper.onSaveViewState(requireArguments());
        super.onStop();
    }

    /** Keeps the placement in the question's state as it changes, so Mark all on this page sees it. */
    @Override
    public void notifyCanMark()
    {
        helper.onSaveViewState(requireArguments());
        super.notifyCanMark();
    }

    @Override
    public boolean isEnoughAnswersSelected()
    { return helper.isEnoughAnswersSelected(); }

    @Override
    protected void markQuestion()
    { helper.markQuestion(); }

    @Override
    public void onMark(boolean overallResult)
    {
        super.onMark(overallResult);
        helper.onMark(overallResult);
    }

    @Override
    public void onNotEnoughQuestionsSelected()
    { shakeQuestion(); }
}
