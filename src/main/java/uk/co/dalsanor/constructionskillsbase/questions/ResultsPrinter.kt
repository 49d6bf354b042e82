/*
 * Prints the practice results by rebuilding them off screen as one bitmap. It finds the added
 * PracticeReportContainerFragment, its OverviewSubscreen child and the results container view, and
 * returns without printing if any of these or the child's view is missing. A user-details form is
 * inflated and a header TextView copies the verdict, score and styling. Neither is attached to a
 * window, so each is measured and laid out by hand. Both are drawn, header above form, onto one
 * bitmap that PrintHelper fits to a portrait page. An OutOfMemoryError is logged and the bitmap,
 * if created, is recycled.
 */
package uk.co.dalsanor.constructionskillsbase.questions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.print.PrintHelper

import timber.log.Timber

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R

/**
 * Utility class for printing the results page of practice mode.
 */
class ResultsPrinter {
    fun printResults(questionActivity: QuestionActivity) {
        val fragmentManager = questionActivity.supportFragmentManager
        val resultFragment = fragmentManager.fragments
                .firstOrNull { f -> f is PracticeReportContainerFragment && f.isAdded}
                as PracticeReportContainerFragment?
                ?: return
        val childFragmentManager = resultFragment.childFragmentManager
        val overviewFragment = childFragmentManager
                .fragments
                .firstOrNull {f -> f is OverviewSubscreen }
                ?: return
        // This is a View, not a fragment: the results container in the report's layout. Its
        // measured width fixes the header width, and its background is copied below.
        val verdictFragment = resultFragment.view?.findViewById<View>(R.id.results_container) ?: return
        val inflater = LayoutInflater.from(questionActivity)
        val overviewView = overviewFragment.view as ViewGroup? ?: return
        // The overview view is passed only for layout params; with attachToRoot false the form is
        // not added to the screen.
        val formLayout = inflater.inflate(R.layout.exam_results_form, overviewView, false)
        // The form may be no wider than the on-screen overview and takes whatever height it needs;
        // an overview not yet measured gives width 0.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(overviewView.measuredWidth,
                View.MeasureSpec.AT_MOST)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // Runs before measure so that whatever it puts in the form counts toward the measured
        // size.
        BasicResultsFragment.createUserDetailsForm(formLayout, questionActivity)
        val extraText = formLayout.findViewById<TextView>(R.id.extraText)
        // Text without that exact sentence is left unchanged.
        if (extraText != null && extraText.visibility == View.VISIBLE) {
            extraText.text = extraText.text.toString().replace("To book a test please visit the booking website.", "To book a test please visit https://www.test-booking.example/courses-and-qualifications/hse-test-and-cards/book-a-test/")
        }
        // Without measure and layout, a detached view has zero size and draws nothing.
        formLayout.measure(widthSpec, heightSpec)
        formLayout.layout(0, 0, formLayout.measuredWidth, formLayout.measuredHeight)


        //Create a textview that looks like the header on the results page
        val header = TextView(questionActivity)

        val verdict = verdictFragment.findViewById<TextView>(R.id.results_verdict)
        // The header text is the verdict and the score joined by " - ". Both TextViews must exist
        // in the container, or reading their text throws.
        header.text = verdict.text.toString() + " - " + verdictFragment.findViewById<TextView>(R.id.results_score).text.toString()
        val backgroundDrawable = verdictFragment.background
        // GradientDrawable.getColor needs API 24, so only there is the colour copied into a fresh
        // drawable. Otherwise a new drawable from its constant state, mutated, gets its own state,
        // so the on-screen background is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && backgroundDrawable is GradientDrawable) {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor (backgroundDrawable.color)
            header.background = gradientDrawable
        } else {
            header.background = backgroundDrawable?.constantState?.newDrawable()?.mutate()
        }
        header.setTextColor(verdict.textColors)
        header.setTypeface(null, Typeface.BOLD)
        // Uses half the verdict's size in pixels: a 96 px verdict gives a 48 px header.
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, verdict.textSize/2)
        header.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        val headerWidthSpec = View.MeasureSpec.makeMeasureSpec(verdictFragment.measuredWidth,
                View.MeasureSpec.EXACTLY)
        val headerHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        header.measure(headerWidthSpec, headerHeightSpec)
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)

        var bitmap: Bitmap? = null
        try {
            // The bitmap is at least 1984 by 3012 px and grows to fit. Height needed is header
            // plus form plus the 248 px top offset, e.g. 120 + 2000 + 248 = 2368, so 3012 is used.
            val A4_WIDTH_PX = Math.max(header.measuredWidth, 1984)
            val A4_HEIGHT_PX = Math.max(header.measuredHeight + formLayout.measuredHeight + 31 * 8,3012)

            bitmap = Bitmap.createBitmap(A4_WIDTH_PX, A4_HEIGHT_PX,
                    Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.save()
            // Centres the header. Translations add up, so the form is drawn at the same x, 248 px
            // plus the header height down, and is not centred on its own.
            val x = (A4_WIDTH_PX - header.measuredWidth) / 2f
            canvas.translate(x, (31 * 8).toFloat())
            header.draw(canvas)
            canvas.save()
            canvas.translate(0f, header.measuredHeight.toFloat())
            formLayout.draw(canvas)
            canvas.restore()
            canvas.restore()

            val printHelper = PrintHelper(questionActivity)
            printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT)
            printHelper.setOrientation(PrintHelper.ORIENTATION_PORTRAIT)
            printHelper.printBitmap("HSE Results", bitmap)
        } catch (e: OutOfMemoryError) {
            Timber.w(e)
            bitmap?.recycle()
        }
    }
}
