package uk.co.dalsanor.constructionskillsbase.questions.draganddropimage;

import android.util.SparseIntArray;

import java.util.List;

import uk.co.dalsanor.constructionskillsbase.questions.TheoryQuestion;

/**
 * Marks a drag-and-drop selection (on-screen slot → target index) against the targets the
 * dataset gives each answer; the slot of an answer is its index in the question's answerOrdering.
 */
public class OneToOneSelectionMarker
{
    public OneToOneSelectionResult mark(TheoryQuestion question, SparseIntArray selection)
    {
        int targetCount = question.getTargetCount();
        List<Integer> ordering = question.getAnswerOrdering();
        boolean[] answersResult = new boolean[targetCount];
        int[] expected = new int[targetCount];
        boolean overall = true;
        for (int target = 0; target < targetCount; target++)
        {
            expected[target] = -1;
            for (int slot = 0; slot < ordering.size(); slot++)
            {
                if (question.getAnswer(ordering.get(slot)).getTarget() == target) expected[target] = slot;
            }
            int placed = selection.indexOfValue(target);
            answersResult[target] = placed >= 0
                    && question.getAnswer(ordering.get(selection.keyAt(placed))).getTarget() == target;
            overall &= answersResult[target];
        }
        return new OneToOneSelectionResult(overall, answersResult, expected);
    }
}
