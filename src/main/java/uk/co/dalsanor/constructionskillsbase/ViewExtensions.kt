/*
 * Adds a layout-change listener that calls the block after each layout. The listener stays
 * attached until the block returns true.
 */
package uk.co.dalsanor.constructionskillsbase

import android.view.View

/**
 * Invokes the given block on each layout until it returns true.
 */
inline fun View.doOnLayout(crossinline onLayout: (view: View) -> Boolean) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            if (onLayout.invoke(view)) {
                // Returning false keeps the listener in place for the next layout.
                view.removeOnLayoutChangeListener(this)
            }
        }
    })
}
