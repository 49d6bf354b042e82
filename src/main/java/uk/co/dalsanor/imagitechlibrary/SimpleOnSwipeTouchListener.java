/*
 * Turns touches on a view into left and right swipe callbacks. onTouch hands each event to a
 * gesture detector, and its inner listener compares scroll distance and fling velocity against
 * thresholds taken from ViewConfiguration, then calls onSwipeRight or onSwipeLeft, which are empty
 * for subclasses to override. While mRestrictY is set (the default), vertical movement must stay
 * below a limit for a gesture to count.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.GestureDetectorCompat;

import timber.log.Timber;

public class SimpleOnSwipeTouchListener implements View.OnTouchListener, OnSwipeTouchListener
{
	public final GestureDetectorCompat gestureDetector;
	public final View mView;
	/**
	 * When true, gestures with too much vertical movement or speed are not treated as swipes.
	 */
	public boolean mRestrictY;

	public float mSwipeMinDistanceX;
	public float mSwipeMinDistanceY;
	public int mSwipeMinVelocity;

	public SimpleOnSwipeTouchListener(View vw)
	{
		this(vw, true);
	}

	public SimpleOnSwipeTouchListener(View vw, boolean pRestrictY)
	{
		Context context = vw.getContext();
		this.mView = vw;
		this.mRestrictY = pRestrictY;

		ViewConfiguration vc = ViewConfiguration.get(context);

		mSwipeMinDistanceX = Math.min(vc.getScaledPagingTouchSlop() * 4, Math.max(vw.getMeasuredWidth() / 4f, vc.getScaledPagingTouchSlop() * 4));
		// The vertical limit for scrolls is one scaled paging slop, and setMinY can change it.
		mSwipeMinDistanceY = vc.getScaledPagingTouchSlop();
		// When restricting, this is the highest vertical fling speed still accepted.
		mSwipeMinVelocity = vc.getScaledMinimumFlingVelocity();

		gestureDetector = new GestureDetectorCompat(context, new SwipeGestureListener());
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		return gestureDetector.onTouchEvent(motionEvent);
	}

	public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		private SwipeGestureListener()
		{
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			// Without both events no travel can be measured, so default handling applies.
			if(e1 == null || e2 == null)
				return super.onScroll(e1, e2, distanceX, distanceY);

			float diffY;
			float diffX;
			try
			{
				diffY = e2.getY() - e1.getY();
				diffX = e2.getX() - e1.getX();

				// Horizontal travel must pass the X threshold. For example, with a Y limit of 16
				// px, a drag of 100 px across and 20 px down is rejected while restricting and
				// accepted otherwise.
				if(Math.abs(diffX) > mSwipeMinDistanceX && (!mRestrictY || Math.abs(diffY) < mSwipeMinDistanceY))
				{
					if(diffX > 0)
					{
						onSwipeRight();
					}
					else
					{
						onSwipeLeft();
					}
					// Returning true marks the scroll as consumed.
					return true;
				}
			}
			catch(Exception exception)
			{
				Timber.w(exception, "Problem detecting swipe");
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			if(e1 == null || e2 == null)
				return super.onFling(e1, e2, velocityX, velocityY);

			boolean result = false;

			try
			{
				// A fling is judged only by velocity, with no distance check, and a velocityX of
				// exactly 0 counts as a left swipe.
				if(!mRestrictY || Math.abs(velocityY) < mSwipeMinVelocity)
				{
					if(velocityX > 0)
					{
						onSwipeRight();
					}
					else
					{
						onSwipeLeft();
					}
					result = true;
				}
			}
			catch(Exception exception)
			{
				Timber.e(exception, "Problem detecting scroll");
			}

			// An unaccepted or failed fling falls back to the default handling.
			return result ? result : super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	public void onSwipeRight()
	{
	}

	public void onSwipeLeft()
	{
	}

	public void setRestrictY(boolean pRestrictY)
	{
		this.mRestrictY = pRestrictY;
	}

	public void setMinY(float pMinY)
	{
		this.mSwipeMinDistanceY = pMinY;
	}
}
