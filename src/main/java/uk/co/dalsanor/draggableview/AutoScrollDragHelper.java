/*
 * Adapts AndroidX AutoScrollHelper to a GestureScrollView: once started, it receives the view's
 * drag touches and scrolls it vertically only.
 */
package uk.co.dalsanor.draggableview;

import androidx.core.widget.AutoScrollHelper;

import uk.co.dalsanor.imagitechlibrary.widget.GestureScrollView;

/**
 * Scrolls the scroll view while an item dragged inside it nears its top or bottom edge.
 */
public class AutoScrollDragHelper extends AutoScrollHelper
{
    private final GestureScrollView scrollView;

    public AutoScrollDragHelper(GestureScrollView scrollView)
    {
        super(scrollView);
        this.scrollView = scrollView;
    }

    public void start()
    {
        setEnabled(true);
        // Registers this helper for the scroll view's drag touch events, which drive
        // AutoScrollHelper's edge scrolling.
        scrollView.setDragTouchListener(this);
    }

    @Override
    public void scrollTargetBy(int deltaX, int deltaY)
    {
        scrollView.scrollBy(deltaX, deltaY);
    }

    @Override
    public boolean canTargetScrollHorizontally(int direction)
    {
        return false;
    }

    @Override
    public boolean canTargetScrollVertically(int direction)
    {
        // Defers to the view, so scrolling stops at either end of the content.
        return scrollView.canScrollVertically(direction);
    }
}
