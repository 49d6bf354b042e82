/*
 * Holds one dataset question with fixed answer and target arrays, plus answerOrdering, a
 * changeable mapping from on-screen slot to original answer index that lets answers be shown in
 * another order without touching the arrays. Slot-based methods (getAnswerInSlot,
 * isSelectionCorrect) go through that mapping, while getAnswer and the numbered getters use
 * dataset order. Parcelling writes a case-study flag first so the CREATOR can rebuild a
 * CaseStudyQuestion, then each answer and target, then the ordering.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import uk.co.dalsanor.constructionskillsbase.questions.casestudies.CaseStudyQuestion;
import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable;

/**
 * A question of the dataset with up to six answers and six drag-and-drop targets.
 * answerOrdering maps each on-screen slot to the original answer index; it starts in dataset order.
 */
public class TheoryQuestion implements Parcelable, UniquelyIdentifiable
{
    /**
     * Size of the answer and target arrays the CREATOR rebuilds from a Parcel; the numbered
     * getters reach up to index 5.
     */
    public static final int MAX_ANSWERS = 6;

    private final int id;
    private final int categoryId;
    private final String questionType;
    private final String question;
    private final String questionMedia;
    private final int subsetMask;
    private final Answer[] answers;
    private final Target[] targets;
    /**
     * getAnswerOrdering hands out this same list, so a caller that reorders it changes which
     * answer each slot shows.
     */
    private final ArrayList<Integer> answerOrdering = new ArrayList<>();

    public TheoryQuestion(int id, int categoryId, String questionType, String question, String questionMedia,
                          int subsetMask, Answer[] answers, Target[] targets)
    {
        this.id = id;
        this.categoryId = categoryId;
        this.questionType = questionType;
        this.question = question;
        this.questionMedia = questionMedia;
        this.subsetMask = subsetMask;
        this.answers = answers;
        this.targets = targets;
        // Runs after answers is assigned, since getAnswerCount reads it; a question with four used
        // answers starts as [0, 1, 2, 3].
        for (int i = 0; i < getAnswerCount(); i++)
        { answerOrdering.add(i); }
    }

    public int getId()
    { return id; }

    public int getCategoryId()
    { return categoryId; }

    public String getQuestionType()
    { return questionType; }

    public String getQuestion()
    { return question; }

    public String getQuestionMedia()
    { return questionMedia; }

    public int getSubsetMask()
    { return subsetMask; }

    /** The answer at its original (dataset) index. */
    public Answer getAnswer(int index)
    { return answers[index]; }

    public Answer getAnswer1() { return answers[0]; }
    public Answer getAnswer2() { return answers[1]; }
    public Answer getAnswer3() { return answers[2]; }
    public Answer getAnswer4() { return answers[3]; }
    public Answer getAnswer5() { return answers[4]; }
    public Answer getAnswer6() { return answers[5]; }

    public Target getTarget(int index)
    { return targets[index]; }

    public Target getTarget1() { return targets[0]; }
    public Target getTarget2() { return targets[1]; }
    public Target getTarget3() { return targets[2]; }
    public Target getTarget4() { return targets[3]; }
    public Target getTarget5() { return targets[4]; }
    public Target getTarget6() { return targets[5]; }

    /** The answer shown in this on-screen slot: answerOrdering gives its original index. */
    public Answer getAnswerInSlot(int slot)
    { return answers[answerOrdering.get(slot)]; }

    /** Whether this selection (one flag per on-screen slot) picks exactly the correct answers. */
    public boolean isSelectionCorrect(boolean[] selected)
    {
        // Compares slot by slot through answerOrdering, so selected needs at least getAnswerCount
        // entries; with ordering [2, 0, 1] and only answers[0] correct, the selection {false,
        // true, false} is correct.
        for (int slot = 0; slot < getAnswerCount(); slot++)
        { if (selected[slot] != getAnswerInSlot(slot).isCorrect()) return false; }
        return true;
    }

    /** Answers are filled from the first slot, so the count is the number of used slots. */
    public int getAnswerCount()
    {
        int count = 0;
        for (Answer answer : answers)
        { if (answer.isUsed()) count++; }
        return count;
    }

    public int getTargetCount()
    {
        int count = 0;
        for (Target target : targets)
        { if (target.isUsed()) count++; }
        return count;
    }

    public int getCorrectAnswerCount()
    {
        // Counts correct flags across the whole answers array, used or not.
        int count = 0;
        for (Answer answer : answers)
        { if (answer.isCorrect()) count++; }
        return count;
    }

    /** Answer texts in original order, "" for image-only answers. */
    public String[] getAnswerTexts()
    {
        // Sized to the full array, so unused answers appear too.
        String[] texts = new String[answers.length];
        for (int i = 0; i < answers.length; i++)
        { texts[i] = answers[i].getText(); }
        return texts;
    }

    public ArrayList<Integer> getAnswerOrdering()
    { return answerOrdering; }

    @Override
    public String getUniqueID()
    { return String.valueOf(id); }

    @Override
    public int describeContents()
    { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Leading flag that the CREATOR reads first to choose which class to build.
        out.writeInt(this instanceof CaseStudyQuestion ? 1 : 0);
        out.writeInt(id);
        out.writeInt(categoryId);
        out.writeString(questionType);
        out.writeString(question);
        out.writeString(questionMedia);
        out.writeInt(subsetMask);
        // Four values per answer and two per target, in the exact order the CREATOR reads them
        // back.
        for (Answer a : answers)
        {
            out.writeString(a.getText());
            out.writeString(a.getAnswerMedia());
            out.writeInt(a.isCorrect() ? 1 : 0);
            out.writeInt(a.getTarget());
        }
        for (Target t : targets)
        {
            out.writeString(t.getText());
            out.writeString(t.getImage());
        }
        out.writeList(answerOrdering);
    }

    public static final Creator<TheoryQuestion> CREATOR = new Creator<TheoryQuestion>()
    {
        @Override
        public TheoryQuestion createFromParcel(Parcel in)
        {
            boolean caseStudy = in.readInt() == 1;
            int id = in.readInt();
            int categoryId = in.readInt();
            String type = in.readString();
            String question = in.readString();
            String media = in.readString();
            int mask = in.readInt();
            // Always reads MAX_ANSWERS answers and targets, so the arrays written must have that
            // length for the ordering after them to line up.
            Answer[] answers = new Answer[MAX_ANSWERS];
            // Java evaluates constructor arguments left to right, so text, media, correct flag and
            // target are read in the order writeToParcel wrote them.
            for (int i = 0; i < MAX_ANSWERS; i++)
            { answers[i] = new Answer(in.readString(), in.readString(), in.readInt() == 1, in.readInt()); }
            Target[] targets = new Target[MAX_ANSWERS];
            for (int i = 0; i < MAX_ANSWERS; i++)
            { targets[i] = new Target(in.readString(), in.readString()); }
            TheoryQuestion q = caseStudy
                    ? new CaseStudyQuestion(id, categoryId, type, question, media, mask, answers, targets)
                    : new TheoryQuestion(id, categoryId, type, question, media, mask, answers, targets);
            // The constructor already filled answerOrdering in dataset order; clearing it lets
            // readList restore the parcelled, possibly reordered, mapping instead of appending to
            // it.
            q.answerOrdering.clear();
            in.readList(q.answerOrdering, Integer.class.getClassLoader());
            return q;
        }

        @Override
        public TheoryQuestion[] newArray(int size)
        { return new TheoryQuestion[size]; }
    };
}
