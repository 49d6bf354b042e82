/*
 * Carries one category's name with its correct and total counts, for example 7 correct out of 9,
 * and can be flattened into a Parcel. CREATOR rebuilds single instances and typed arrays from a
 * Parcel.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category's result in a finished session.
 */
public class CategoryScore implements Parcelable
{
    private final String categoryName;
    private final int correct;
    private final int total;

    public CategoryScore(String categoryName, int correct, int total)
    {
        this.categoryName = categoryName;
        this.correct = correct;
        this.total = total;
    }

    /**
     * Must read name, correct and total in the order writeToParcel writes them; because both
     * counts are plain ints, a swapped read would go unnoticed.
     */
    protected CategoryScore(Parcel in)
    {
        categoryName = in.readString();
        correct = in.readInt();
        total = in.readInt();
    }

    public String getCategoryName()
    { return categoryName; }

    public int getCorrect()
    { return correct; }

    public int getTotal()
    { return total; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(categoryName);
        dest.writeInt(correct);
        dest.writeInt(total);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents()
    { return 0; }

    public static final Creator<CategoryScore> CREATOR = new Creator<CategoryScore>()
    {
        @Override
        public CategoryScore createFromParcel(Parcel in)
        { return new CategoryScore(in); }

        @Override
        public CategoryScore[] newArray(int size)
        { return new CategoryScore[size]; }
    };
}
