package uk.co.dalsanor.constructionskillsbase.questions;

/**
 * A page of the question session that says whether the pager may swipe away from it.
 */
public interface Swipable
{
    boolean canSwipeLeft();

    boolean canSwipeRight();

    void setCanSwipeLeft(boolean can);

    void setCanSwipeRight(boolean can);
}
