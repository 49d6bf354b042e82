/*
 * Callbacks for a right or a left horizontal swipe.
 */
package uk.co.dalsanor.imagitechlibrary;

/**
 * Receives horizontal swipes.
 */
public interface OnSwipeTouchListener
{
	void onSwipeRight();

	void onSwipeLeft();
}
