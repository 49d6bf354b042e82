package uk.co.dalsanor.constructionskillsbase.questions;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import timber.log.Timber;

/**
 * Base touch/gesture listener to detect horizontal swipes
 * while swipes are applicable (i.e. enabled) calls {@link #onSwipeLeft()}
 */
public abstract class QuestionSwipeOnGestureListener extends GestureDetector.SimpleOnGestureListener {

   /**
    * When false, onScroll and onFling defer entirely to the superclass.
    */
   public boolean swipeToMarkEnabled;
   /**
    * The minimum X distance for a swipe
    */
   public final float mSwipeMinDistanceX;
   /**
    * The minimum Y distance for a swipe, because swipes are supposed to be horizontal
    */
   public final float mSwipeMinDistanceY;
   /**
    * The minimum velocity of a swipe
    */
   public final int mSwipeMinVelocity;

   /**
    * Constructor
    *
    * @param view       view whose size and configuration set the swipe thresholds
    * @param swipeToMarkEnabled whether swipes are detected
    */
   public QuestionSwipeOnGestureListener(final View view, final boolean swipeToMarkEnabled) {
      this.swipeToMarkEnabled = swipeToMarkEnabled;
      final ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
      final int listWidth = view.getMeasuredWidth();
      // The paging touch slop is multiplied by 4, for example 16 px gives 64 px.
      final float scrollSlop = configuration.getScaledPagingTouchSlop() * 4;
      mSwipeMinDistanceX = Math.min(scrollSlop, Math.max(listWidth / 4f, scrollSlop));
      mSwipeMinDistanceY = configuration.getScaledPagingTouchSlop();
      mSwipeMinVelocity = configuration.getScaledMinimumFlingVelocity();
   }

   @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if (swipeToMarkEnabled == false || e1 == null || e2 == null) {
         return super.onScroll(e1, e2, distanceX, distanceY);
      }
      try {
         final float diffX = e2.getX() - e1.getX();
         final float diffY = e2.getY() - e1.getY();
         // A move counts only if the horizontal travel exceeds the X threshold and the vertical
         // drift stays under the Y threshold.
         if (Math.abs(diffX) > mSwipeMinDistanceX && Math.abs(diffY) < mSwipeMinDistanceY) {
            // A diffX of exactly 0 counts as left. A rightward swipe returns false, so the event
            // is not consumed.
            final boolean left = diffX <= 0;
            if (left) {
               onSwipeLeft();
            }
            return left;
         }
      } catch (Exception e) {
         Timber.w(e, "Problem detecting swipe");
      }
      return super.onScroll(e1, e2, distanceX, distanceY);
   }

   @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      if (swipeToMarkEnabled == false || e1 == null || e2 == null) {
         return super.onFling(e1, e2, velocityX, velocityY);
      }
      try {
         // A fling counts as horizontal while the vertical speed stays under the minimum fling
         // velocity. Direction comes only from the sign of velocityX, and zero counts as left.
         if (Math.abs(velocityY) < mSwipeMinVelocity) {
            final boolean left = (velocityX > 0) == false;
            if (left) {
               onSwipeLeft();
            }
            return left;
         }
      } catch (Exception e) {
         Timber.e(e, "Problem detecting scroll");
      }
      return super.onFling(e1, e2, velocityX, velocityY);
   }

   /**
    * Called when a swipe left gesture has been detected
    */
   public abstract void onSwipeLeft();

}
