/*
 * Lists CategoryScore rows. The superclass inflates and reuses each row, and getView then fills
 * the name and score fields from the item at that position.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;

/**
 * Rows of category name and score (correct/total) for the report overview.
 */
public class CategoryScoreAdapter extends ArrayAdapter<CategoryScore>
{
    /**
     * Kept so that getView can reach the same name field the superclass fills.
     */
    private final int textViewResourceId;

    public CategoryScoreAdapter(FragmentActivity activity, int resource, int textViewResourceId, List<CategoryScore> list)
    {
        super(activity, resource, textViewResourceId, list);
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The superclass first writes the item's toString into the name field. The next line
        // replaces it with the category name, and the score field gets correct and total, for
        // example 7 and 9.
        View row = super.getView(position, convertView, parent);
        CategoryScore score = getItem(position);
        ((TextView) row.findViewById(textViewResourceId)).setText(score.getCategoryName());
        ((TextView) row.findViewById(R.id.category_score))
                .setText(getContext().getString(R.string.x_slash_y, score.getCorrect(), score.getTotal()));
        return row;
    }
}
