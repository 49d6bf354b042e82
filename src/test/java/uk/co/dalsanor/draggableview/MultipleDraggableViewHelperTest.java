/*
 * Checks MultipleDraggableViewHelper by simulating drags on a small layout under Robolectric.
 * setUp builds six source rows, each holding one ImageView, and six empty target frames in two
 * side-by-side 100 px columns. It hands them to the helper with a listener that logs each add and
 * remove, and then calls start(). Each drag sends down, move, move and up events through the
 * activity. The test then checks the helper's selection map, the dragged view's parent and the
 * event log.
 */
package uk.co.dalsanor.draggableview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultipleDraggableViewHelperTest
{
    private Activity activity;
    /**
     * draggables, sourceRows and targets are parallel lists indexed 0 to 5, and draggables.get(i)
     * starts inside sourceRows.get(i).
     */
    private final List<ImageView> draggables = new ArrayList<>();
    private final List<FrameLayout> sourceRows = new ArrayList<>();
    private final List<FrameLayout> targets = new ArrayList<>();
    /**
     * Holds the listener's log as strings such as "+2" or "-2", in the order the helper called it.
     */
    private final List<String> events = new ArrayList<>();
    private MultipleDraggableViewHelper helper;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        LinearLayout sources = column(root);
        LinearLayout targetColumn = column(root);
        // Each row and target is 40 by 40, so index i sits 40*i px down its column. Targets lie
        // 100 to 200 px across, beside the source column.
        for (int i = 0; i < 6; i++)
        {
            FrameLayout row = new FrameLayout(activity);
            sources.addView(row, 40, 40);
            ImageView draggable = new ImageView(activity);
            row.addView(draggable, 40, 40);
            sourceRows.add(row);
            draggables.add(draggable);
            FrameLayout target = new FrameLayout(activity);
            targetColumn.addView(target, 40, 40);
            targets.add(target);
        }
        activity.setContentView(root);
        // The listener turns each callback into "+index" or "-index", so the whole log compares as
        // one string such as "[+2, -2]".
        helper = new MultipleDraggableViewHelper(new OnViewSelectionListener()
        {
            @Override
            public void onItemAddedToTarget(int targetIndex) { events.add("+" + targetIndex); }

            @Override
            public void onItemRemovedFromTarget(int targetIndex) { events.add("-" + targetIndex); }
        }, draggables, sourceRows, targets);
        // Runs the main looper's queued tasks before start() is called on the helper.
        shadowOf(Looper.getMainLooper()).idle();
        helper.start();
    }

    private LinearLayout column(LinearLayout root)
    {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        root.addView(column, 100, LinearLayout.LayoutParams.MATCH_PARENT);
        return column;
    }

    /**
     * Gives the view's centre in screen coordinates. For example, a 40 by 40 view at (100, 80)
     * gives (120, 100).
     */
    private static float[] centre(View view)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new float[]{location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    private void touch(int action, float x, float y)
    {
        // Down time, event time and meta state are all 0. Sending the event to the activity routes
        // it through the whole window, as a real touch would be.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Presses at the draggable's own centre and moves once halfway, then to the destination, and
     * lifts there. It then idles the looper so posted work finishes before the asserts.
     */
    private void drag(View draggable, float[] to)
    {
        float[] from = centre(draggable);
        touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(MotionEvent.ACTION_MOVE, (from[0] + to[0]) / 2, (from[1] + to[1]) / 2);
        touch(MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(MotionEvent.ACTION_UP, to[0], to[1]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragsOneAnswerPerTarget()
    {
        // Answer 0 onto target 2 gives the selection map {0=2}, moves the view into that frame and
        // logs one add.
        drag(draggables.get(0), centre(targets.get(2)));
        assertEquals("{0=2}", helper.getSelection().toString());
        assertSame(targets.get(2), draggables.get(0).getParent());
        assertEquals("[+2]", events.toString());

        // A second answer on the same target sends the first back to its row
        drag(draggables.get(1), centre(targets.get(2)));
        assertEquals("{1=2}", helper.getSelection().toString());
        assertSame(sourceRows.get(0), draggables.get(0).getParent());
        assertEquals(View.VISIBLE, draggables.get(0).getVisibility());

        // Dragged off every target, a placed answer goes back to its row
        float[] belowTargets = centre(targets.get(5));
        // This point is 100 px below the last target's centre, which is 80 px past the bottom of
        // the target column, so no target is under it.
        drag(draggables.get(1), new float[]{belowTargets[0], belowTargets[1] + 100});
        assertEquals(0, helper.getSelection().size());
        assertSame(sourceRows.get(1), draggables.get(1).getParent());
        // The log reads: add for answer 0, remove when answer 1 displaces it, add for answer 1,
        // and remove when it is dragged off.
        assertEquals("[+2, -2, +2, -2]", events.toString());
    }
}
