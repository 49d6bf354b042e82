/*
 * Binds each category row from the cursor CategoriesCursorLoader builds. The row gets its category
 * colour as background and a counts line; for example, 3 viewed of 20 passes 3 and then 20 to the
 * counts string.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.questions.CategoryColours;

/**
 * Category rows (CategoriesCursorLoader's columns): the name, the viewed and total counts, and a
 * background in the category's colour.
 */
public class CategoriesAdapter extends SimpleCursorAdapter
{
    public CategoriesAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags)
    {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // The base class first fills the views named by the from and to arrays; the extra binding
        // below reads columns those arrays need not cover.
        super.bindView(view, context, cursor);
        // These column names must match the loader's aliases, because getColumnIndexOrThrow throws
        // when one is absent.
        int colourIndex = cursor.getInt(cursor.getColumnIndexOrThrow(CategoriesCursorLoader.COLUMN_COLOUR));
        // The stored value is a raw colour index, which CategoryColours maps to a colour resource
        // that is then resolved against the current context.
        view.setBackgroundColor(ContextCompat.getColor(context, CategoryColours.getColourResFromRawColourIndex(colourIndex)));
        ((TextView) view.findViewById(R.id.category_counts)).setText(context.getString(R.string.category_counts,
                cursor.getInt(cursor.getColumnIndexOrThrow("viewed_questions")),
                cursor.getInt(cursor.getColumnIndexOrThrow("total_questions"))));
    }
}
