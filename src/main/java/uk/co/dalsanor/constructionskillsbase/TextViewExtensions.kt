/*
 * Turns on uniform text autosizing from 4sp up to the small text size, in steps of 1sp.
 */
package uk.co.dalsanor.constructionskillsbase

import android.util.TypedValue
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R

/**
 * Enables smaller text autosizing for the [TextView].
 */
fun TextView.applySmallAutosizing() {
    // The maximum is the dimension in pixels divided by scaledDensity, giving sp. For example,
    // 28px at a scale of 2 gives 14.
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
        this,
        4,
        (resources.getDimension(R.dimen.text_size_small) / resources.displayMetrics.scaledDensity).toInt(),
        1,
        TypedValue.COMPLEX_UNIT_SP,
    )

}
