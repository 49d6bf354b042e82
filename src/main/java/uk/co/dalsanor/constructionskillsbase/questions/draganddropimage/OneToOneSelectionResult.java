package uk.co.dalsanor.constructionskillsbase.questions.draganddropimage;

/**
 * The marking of a drag-and-drop question, by target index.
 */
public class OneToOneSelectionResult
{
    /** True when every target holds the answer that belongs on it. */
    public final boolean overallResult;
    /** Per target: it holds the answer that belongs on it. */
    public final boolean[] answersResult;
    /** Per target: the on-screen slot of the answer that belongs on it, or -1 for none. */
    public final int[] expectedAnswersInTargetsIndices;

    public OneToOneSelectionResult(boolean overallResult, boolean[] answersResult, int[] expectedAnswersInTargetsIndices)
    {
        this.overallResult = overallResult;
        this.answersResult = answersResult;
        this.expectedAnswersInTargetsIndices = expectedAnswersInTargetsIndices;
    }
}
