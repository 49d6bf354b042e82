package uk.co.dalsanor.constructionskillsbase.questions.draganddropimage;

import android.util.SparseIntArray;

import uk.co.dalsanor.constructionskillsbase.questions.TheoryQuestion;

/**
 * The dataset's correct placement of a drag-and-drop question.
 */
public class OneToOneSelectionHelper
{
    /**
     * Maps each original answer index to the index of the target it belongs on; answers with no
     * target are left out.
     */
    public static SparseIntArray getCorrectSelection(TheoryQuestion question)
    {
        SparseIntArray correct = new SparseIntArray();
        for (int i = 0; i < question.getAnswerCount(); i++)
        {
            int target = question.getAnswer(i).getTarget();
            if (target >= 0) correct.put(i, target);
        }
        return correct;
    }
}
