package uk.co.dalsanor.imagitechlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose listeners see the touches of a gesture that no child holds, whether a child
 * or this view handles them, and the touches of a gesture that a child holds for itself (a drag).
 */
public class GestureScrollView extends ScrollView
{
    private OnTouchListener interceptingTouchListener;
    private OnTouchListener dragTouchListener;
    private boolean childHoldsGesture;
    private boolean gestureTaken;

    public GestureScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The listener sees each touch of a gesture that no child holds, until it returns true; that
     * takes the rest of the gesture from the children.
     */
    public void setInterceptingTouchListener(OnTouchListener listener)
    {
        interceptingTouchListener = listener;
    }

    /**
     * The listener sees each touch while a child holds the gesture with
     * requestDisallowInterceptTouchEvent, as a dragged item does.
     */
    public void setDragTouchListener(OnTouchListener listener)
    {
        dragTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            childHoldsGesture = false;
            gestureTaken = false;
        }
        if (childHoldsGesture)
        {
            if (dragTouchListener != null) dragTouchListener.onTouch(this, ev);
        }
        else if (!gestureTaken && interceptingTouchListener != null)
        {
            gestureTaken = interceptingTouchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
        childHoldsGesture = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return super.onInterceptTouchEvent(ev) || gestureTaken;
    }
}
