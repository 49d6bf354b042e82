package uk.co.dalsanor.constructionskillsbase;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loads the dataset's categories with five columns in this order: _id, category_name, the colour
 * index, total_questions and viewed_questions (viewed counted from QuestionProgress).
 */
public class CategoriesCursorLoader extends AsyncTaskLoader<Cursor>
{
    public static final String COLUMN_COLOUR = "category_colour";
    private static final String SQL = "SELECT c._id, c.category_name, c.category_colour,"
            + " COUNT(q._id) AS total_questions, COUNT(p.question_id) AS viewed_questions"
            + " FROM dataset.categories c JOIN dataset.questions q ON q.category_id = c._id"
            + " LEFT JOIN question_progress p ON p.question_id = q._id AND p.viewed = 1"
            + " GROUP BY c._id ORDER BY c._id";

    private Cursor cursor;

    public CategoriesCursorLoader(Context context)
    {
        super(context);
    }

    @Override
    public Cursor loadInBackground()
    {
        Cursor c = CITBUserDatabase.getInstance(getContext()).getReadableDatabase().rawQuery(SQL, null);
        // Fills the cursor window here, off the main thread.
        c.getCount();
        return c;
    }

    /**
     * Loads again on every start, so the viewed counts are current when the list is shown again.
     */
    @Override
    protected void onStartLoading()
    {
        if (cursor != null)
        { deliverResult(cursor); }
        forceLoad();
    }

    @Override
    protected void onStopLoading()
    { cancelLoad(); }

    @Override
    public void deliverResult(Cursor data)
    {
        if (isReset())
        {
            if (data != null) data.close();
            return;
        }
        Cursor old = cursor;
        cursor = data;
        if (isStarted())
        { super.deliverResult(data); }
        if (old != null && old != data)
        { old.close(); }
    }

    @Override
    public void onCanceled(Cursor data)
    {
        if (data != null) data.close();
    }

    @Override
    protected void onReset()
    {
        onStopLoading();
        if (cursor != null) cursor.close();
        cursor = null;
    }
}
