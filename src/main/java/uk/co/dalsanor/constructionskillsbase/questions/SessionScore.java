/*
 * Holds the result of a finished session as a value that can cross Bundles and Intents: correct
 * count, total, pass flag and per-category scores. writeToParcel and the Parcel constructor must
 * write and read the same fields in the same order, and CREATOR is what the framework calls to
 * rebuild an instance.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The result of a finished practice session, kept in Bundles under "session_score".
 */
public class SessionScore implements Parcelable
{
    private final int correctQuestions;
    private final int totalQuestions;
    private final boolean passed;
    private final List<CategoryScore> categoryScoreList;

    public SessionScore(int correctQuestions, int totalQuestions, boolean passed, List<CategoryScore> categoryScoreList)
    {
        this.correctQuestions = correctQuestions;
        this.totalQuestions = totalQuestions;
        this.passed = passed;
        this.categoryScoreList = categoryScoreList;
    }

    protected SessionScore(Parcel in)
    {
        correctQuestions = in.readInt();
        totalQuestions = in.readInt();
        // The pass flag travels as an int that writeToParcel sets to 1 or 0; any non-zero value
        // reads back as passed.
        passed = in.readInt() != 0;
        // Mirrors writeTypedList below; a list written as null comes back as null, not as an empty
        // list.
        categoryScoreList = in.createTypedArrayList(CategoryScore.CREATOR);
    }

    public int getCorrectQuestions()
    { return correctQuestions; }

    public int getTotalQuestions()
    { return totalQuestions; }

    public boolean isPassed()
    { return passed; }

    public List<CategoryScore> getCategoryScoreList()
    { return categoryScoreList; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(correctQuestions);
        dest.writeInt(totalQuestions);
        dest.writeInt(passed ? 1 : 0);
        dest.writeTypedList(categoryScoreList);
    }

    @Override
    public int describeContents()
    { return 0; }

    public static final Creator<SessionScore> CREATOR = new Creator<SessionScore>()
    {
        @Override
        public SessionScore createFromParcel(Parcel in)
        { return new SessionScore(in); }

        @Override
        public SessionScore[] newArray(int size)
        { return new SessionScore[size]; }
    };
}
