package uk.co.dalsanor.constructionskillsbase;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs a block once, just before the view's next draw, then cancels that draw so the frame is
 * drawn again with the block's changes.
 */
public final class OneShotWithRedrawPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    private final View view;
    private final Runnable runnable;

    private OneShotWithRedrawPreDrawListener(View view, Runnable runnable)
    {
        this.view = view;
        this.runnable = runnable;
    }

    public static OneShotWithRedrawPreDrawListener add(View view, Runnable runnable)
    {
        OneShotWithRedrawPreDrawListener listener = new OneShotWithRedrawPreDrawListener(view, runnable);
        view.getViewTreeObserver().addOnPreDrawListener(listener);
        return listener;
    }

    @Override
    public boolean onPreDraw()
    {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        runnable.run();
        return false;
    }
}
