/*
 * Turns a left swipe over the category list into the same item click a tap makes. onTouch records
 * the row the finger went down on, before the superclass sees the event. onSwipeLeft then uses and
 * clears that position and calls BookCategoryActivity.onItemClick with the row's view and id.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import uk.co.dalsanor.imagitechlibrary.SimpleOnSwipeTouchListener;

/**
 * A swipe left across a category row opens that row's book, as a tap does.
 */
public class CategoriesListOnSwipeTouchListener extends SimpleOnSwipeTouchListener
{
    private final BookCategoryActivity activity;
    private final ListView list;
    private final CategoriesAdapter adapter;
    /**
     * Row under the last finger-down, or INVALID_POSITION once a swipe has used it.
     */
    private int touchedPosition = AdapterView.INVALID_POSITION;

    public CategoriesListOnSwipeTouchListener(BookCategoryActivity activity, ListView list, CategoriesAdapter adapter)
    {
        super(list);
        this.activity = activity;
        this.list = list;
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN)
        { touchedPosition = list.pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY()); }
        return super.onTouch(view, motionEvent);
    }

    @Override
    public void onSwipeLeft()
    {
        // A drag reports many swipes; only its first opens the book.
        int position = touchedPosition;
        touchedPosition = AdapterView.INVALID_POSITION;
        // Child views are indexed from the first visible row: position 12 with 10 first visible is
        // child 2. A row scrolled off, or an invalid position, gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // getItemId needs a loaded cursor, hence the cursor check.
        if (position != AdapterView.INVALID_POSITION && row != null && adapter != null && adapter.getCursor() != null)
        { activity.onItemClick(list, row, position, adapter.getItemId(position)); }
    }
}
