/*
 * Moves draggable image views between their source rows and a set of target FrameLayouts, and
 * keeps selection in step as a map from draggable index to target index. Each draggable's touch
 * listener feeds a GestureDetector for taps. While started, a move past the touch slop starts a
 * drag that hides the view and draws a bitmap snapshot in the root view's overlay, which follows
 * the finger. On release, drop hit-tests the screen point against the containers, and
 * placeOnTarget and returnToSource reparent the view and report each change to the
 * OnViewSelectionListener.
 */
package uk.co.dalsanor.draggableview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user drag each draggable image from its source row onto one of the target containers,
 * one image per target. A dropped image moves into the target; dropped off every target it goes
 * back to its row, and an image dropped on an occupied target sends the one there back to its row.
 * The selection maps each placed draggable's index to its target's index.
 */
public class MultipleDraggableViewHelper
{
    /**
     * Taps on the draggables, by draggable index.
     */
    public interface OnTouchItemListener
    {
        void onDoubleTapDraggable(int draggableIndex);

        boolean onSingleTapConfirmed(int draggableIndex);
    }

    private final OnViewSelectionListener listener;
    private final List<? extends ImageView> draggables;
    /**
     * Parallel to draggables: draggable i always goes back into sourceRows[i].
     */
    private final List<? extends ViewGroup> sourceRows;
    private final List<? extends FrameLayout> targetContainers;
    /**
     * Each draggable's layout params as first found, reused when it returns to its row.
     */
    private final List<ViewGroup.LayoutParams> sourceLayoutParams = new ArrayList<>();
    private final List<ImageView> targetStateViews = new ArrayList<>();
    /**
     * Draggable index to target index; a draggable with no entry sits in its row.
     */
    private final SparseIntArray selection = new SparseIntArray();
    /**
     * Taken from the first draggable's context, so the draggables list must not be empty.
     */
    private final int touchSlop;

    private OnTouchItemListener touchItemListener;
    private boolean started;

    /**
     * -1 when no drag is running; otherwise the index of the single draggable being dragged.
     */
    private int draggingIndex = -1;
    /**
     * Shared by all draggables: the screen point of the latest down event, from which moves
     * measure their offset.
     */
    private float downRawX;
    private float downRawY;
    private BitmapDrawable dragShadow;
    /**
     * The dragged view's top-left corner relative to the root view, which is the coordinate space
     * of the root overlay that holds dragShadow.
     */
    private final int[] shadowOrigin = new int[2];

    public MultipleDraggableViewHelper(OnViewSelectionListener listener, List<? extends ImageView> draggables,
                                       List<? extends ViewGroup> sourceRows, List<? extends FrameLayout> targetContainers)
    {
        this.listener = listener;
        this.draggables = draggables;
        this.sourceRows = sourceRows;
        this.targetContainers = targetContainers;
        touchSlop = ViewConfiguration.get(draggables.get(0).getContext()).getScaledTouchSlop();
        for (FrameLayout container : targetContainers)
        {
            // Drawn above the target's own views, so its image can frame a placed answer
            ImageView stateView = new ImageView(container.getContext());
            stateView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(stateView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            targetStateViews.add(stateView);
        }
        for (int i = 0; i < draggables.size(); i++)
        {
            // Captured before any draggable is moved, so the row layout can be restored later.
            sourceLayoutParams.add(draggables.get(i).getLayoutParams());
            setUpTouch(i);
        }
    }

    public void setDraggablesTouchItemListener(OnTouchItemListener touchItemListener)
    {
        this.touchItemListener = touchItemListener;
    }

    /**
     * Starts (or restarts) dragging.
     */
    public void start()
    {
        started = true;
    }

    /**
     * Ends dragging, dropping any drag in progress where it began; taps still reach the listener.
     */
    public void release()
    {
        started = false;
        // Ends any drag in progress so no shadow is left behind; the view reappears where it was
        // and is not moved.
        endDrag();
    }

    public SparseIntArray getSelection()
    {
        return selection;
    }

    /**
     * Places the draggables as the given selection says, returning every other one to its row.
     */
    public void setSelection(SparseIntArray newSelection)
    {
        // Reads keyAt(0) each time because returnToSource deletes that entry and shrinks the
        // array; each removal fires onItemRemovedFromTarget.
        while (selection.size() > 0)
        {
            returnToSource(selection.keyAt(0));
        }
        for (int i = 0; i < newSelection.size(); i++)
        {
            placeOnTarget(newSelection.keyAt(i), newSelection.valueAt(i));
        }
    }

    /**
     * The image view in the target container that shows the target's state (such as its verdict).
     */
    public ImageView getTargetStateView(FrameLayout targetContainer)
    {
        int index = targetContainers.indexOf(targetContainer);
        return index < 0 ? null : targetStateViews.get(index);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setUpTouch(int index)
    {
        ImageView draggable = draggables.get(index);
        GestureDetector tapDetector = new GestureDetector(draggable.getContext(), new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // Claiming the down event lets the detector see the rest of the gesture, which
                // double-tap detection needs.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                if (touchItemListener != null)
                {
                    touchItemListener.onDoubleTapDraggable(index);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                return touchItemListener != null && touchItemListener.onSingleTapConfirmed(index);
            }
        });
        // Always returns true, so this view keeps receiving the move, up and cancel events of its
        // gesture.
        draggable.setOnTouchListener((view, event) -> {
            tapDetector.onTouchEvent(event);
            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates, the same space that getLocationOnScreen uses in
                    // drop.
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    // Allows one drag at a time, and only while started; with a touch slop of 16
                    // px, a move of dx 10 and dy 14 (distance about 17.2) starts it.
                    if (started && draggingIndex < 0 && Math.hypot(dx, dy) > touchSlop)
                    {
                        beginDrag(index);
                    }
                    if (draggingIndex == index)
                    {
                        // Keeps the shadow offset from its start by the same amount the finger has
                        // moved from the down point.
                        dragShadow.setBounds(shadowOrigin[0] + (int) dx, shadowOrigin[1] + (int) dy,
                                shadowOrigin[0] + (int) dx + view.getWidth(), shadowOrigin[1] + (int) dy + view.getHeight());
                        // The overlay is drawn by the root view, so the root must be redrawn for
                        // the shadow to move.
                        view.getRootView().invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (draggingIndex == index)
                    {
                        // Ended first: moving the view out of its parent sends it a cancel
                        endDrag();
                        drop(index, event.getRawX(), event.getRawY());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag drops nothing: the view reappears where it was and
                    // selection is unchanged.
                    if (draggingIndex == index)
                    {
                        endDrag();
                    }
                    break;
            }
            return true;
        });
    }

    private void beginDrag(int index)
    {
        ImageView draggable = draggables.get(index);
        // Stops parents such as a scroll view from taking over the gesture once the drag begins.
        draggable.getParent().requestDisallowInterceptTouchEvent(true);
        Bitmap snapshot = Bitmap.createBitmap(draggable.getWidth(), draggable.getHeight(), Bitmap.Config.ARGB_8888);
        draggable.draw(new Canvas(snapshot));
        dragShadow = new BitmapDrawable(draggable.getResources(), snapshot);

        View root = draggable.getRootView();
        int[] rootLocation = new int[2];
        root.getLocationOnScreen(rootLocation);
        draggable.getLocationOnScreen(shadowOrigin);
        shadowOrigin[0] -= rootLocation[0];
        shadowOrigin[1] -= rootLocation[1];
        dragShadow.setBounds(shadowOrigin[0], shadowOrigin[1],
                shadowOrigin[0] + draggable.getWidth(), shadowOrigin[1] + draggable.getHeight());
        root.getOverlay().add(dragShadow);
        // INVISIBLE keeps the view's space in its layout while the shadow stands in for it.
        draggable.setVisibility(View.INVISIBLE);
        draggingIndex = index;
    }

    private void endDrag()
    {
        // Does nothing when no drag is running, so release and the cancel path can call it at any
        // time.
        if (draggingIndex < 0)
        {
            return;
        }
        ImageView draggable = draggables.get(draggingIndex);
        draggable.getRootView().getOverlay().remove(dragShadow);
        draggable.setVisibility(View.VISIBLE);
        dragShadow = null;
        draggingIndex = -1;
    }

    private void drop(int index, float rawX, float rawY)
    {
        int[] location = new int[2];
        for (int target = 0; target < targetContainers.size(); target++)
        {
            FrameLayout container = targetContainers.get(target);
            container.getLocationOnScreen(location);
            if (container.isShown() && rawX >= location[0] && rawX < location[0] + container.getWidth()
                    && rawY >= location[1] && rawY < location[1] + container.getHeight())
            {
                // Dropping on the target it already occupies changes nothing and fires no
                // callbacks.
                if (selection.get(index, -1) != target)
                {
                    placeOnTarget(index, target);
                }
                return;
            }
        }
        // Dropped off every target, it goes back to its row; this does nothing if it is already
        // there.
        returnToSource(index);
    }

    private void placeOnTarget(int index, int target)
    {
        // Keeps one draggable per target by sending any occupant back to its row first.
        int occupant = selection.indexOfValue(target);
        if (occupant >= 0)
        {
            returnToSource(selection.keyAt(occupant));
        }
        // Detaches the draggable from any earlier target and reports that removal before
        // reparenting. For example, draggable 2 on target 1 dropped onto target 0, which holds
        // draggable 4, reports removed 0, removed 1, then added 0.
        returnToSource(index);
        ImageView draggable = draggables.get(index);
        ((ViewGroup) draggable.getParent()).removeView(draggable);
        // Below the target's own image and state view; the target image is hidden while occupied
        targetContainers.get(target).addView(draggable, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Recorded only once the view is in place, then reported to the listener.
        selection.put(index, target);
        listener.onItemAddedToTarget(target);
    }

    private void returnToSource(int index)
    {
        // -1 means the draggable is already in its row, so nothing moves and nothing is reported.
        int target = selection.get(index, -1);
        if (target < 0)
        {
            return;
        }
        ImageView draggable = draggables.get(index);
        ((ViewGroup) draggable.getParent()).removeView(draggable);
        sourceRows.get(index).addView(draggable, sourceLayoutParams.get(index));
        // Deleted before the callback, so a listener that calls getSelection sees the updated map.
        selection.delete(index);
        listener.onItemRemovedFromTarget(target);
    }
}
