/*
 * Holds one review row as fixed values and flattens it into a Parcel, so a list of rows can travel
 * in a fragment's argument Bundle. writeToParcel and the Parcel constructor must handle the same
 * five fields in the same order. Android uses CREATOR to rebuild rows, and newArray to size the
 * typed array.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the review list shown after a test: the question, the answers given and the correct ones.
 */
public class ReviewQuestionListData implements Parcelable
{
    private final int questionNumber;
    private final String questionText;
    private final String answersGiven;
    private final String correctAnswers;
    private final boolean correct;

    public ReviewQuestionListData(int questionNumber, String questionText, String answersGiven, String correctAnswers, boolean correct)
    {
        this.questionNumber = questionNumber;
        this.questionText = questionText;
        this.answersGiven = answersGiven;
        this.correctAnswers = correctAnswers;
        this.correct = correct;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the number, then the three strings, then
     * the flag.
     */
    protected ReviewQuestionListData(Parcel in)
    {
        questionNumber = in.readInt();
        questionText = in.readString();
        answersGiven = in.readString();
        correctAnswers = in.readString();
        // The flag travels as an int written by writeInt, 1 for true and 0 for false, so any
        // non-zero value reads back as true.
        correct = in.readInt() != 0;
    }

    public int getQuestionNumber()
    { return questionNumber; }

    public String getQuestionText()
    { return questionText; }

    public String getAnswersGiven()
    { return answersGiven; }

    public String getCorrectAnswers()
    { return correctAnswers; }

    public boolean isCorrect()
    { return correct; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(questionNumber);
        dest.writeString(questionText);
        dest.writeString(answersGiven);
        dest.writeString(correctAnswers);
        dest.writeInt(correct ? 1 : 0);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents()
    { return 0; }

    public static final Creator<ReviewQuestionListData> CREATOR = new Creator<ReviewQuestionListData>()
    {
        @Override
        public ReviewQuestionListData createFromParcel(Parcel in)
        { return new ReviewQuestionListData(in); }

        @Override
        public ReviewQuestionListData[] newArray(int size)
        { return new ReviewQuestionListData[size]; }
    };
}
