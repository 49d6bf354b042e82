/*
 * Shows an in-test review grid of numbered question cells, a viewed-progress bar and three filter
 * toggles for unseen, incomplete and flagged questions. The host pushes in data through setData (a
 * viewed percentage plus one Bundle per question with "viewed", "flagged" and "answered" flags)
 * and the active filter through updateUiWithSequence. Either can arrive before the view exists, so
 * values are kept in fields and applied in onActivityCreated. The inner ReviewAdapter reads those
 * fields to draw, fade and enable cells, and a tapped cell goes as a question position to the
 * host's GoToQuestionCallbacks, while toggle taps are only forwarded to QuestionActivity.
 */
package uk.co.dalsanor.constructionskillsbase.questions

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.GridView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import timber.log.Timber
import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R
import uk.co.dalsanor.constructionskillsbase.ReviewBadge
import uk.co.dalsanor.constructionskillsbase.questions.QuestionManager.SequenceMode
import java.util.Locale

class ExamInTestReviewFragment : Fragment(), Swipable, BackToQuestionsScreen {

    /**
     * Active filter; null means no filter, which isEnabled treats like FULL. A value set directly
     * before the view exists is checked by setCurrentSequence in onActivityCreated.
     */
    var mode: SequenceMode? = null

    /**
     * Read as a percent from 0 to 100, since the progress bar max is fixed at 100.
     */
    private var viewedPercentage: Int = 0
    /**
     * One Bundle per question, in question order; null until setData runs.
     */
    private var questionStateList: ArrayList<Bundle>? = null
    private var progBar: ProgressBar? = null
    private lateinit var textViewedCount: TextView
    private lateinit var gridView: GridView
    private lateinit var buttonFilterUnseen: CompoundButton
    private lateinit var buttonFilterIncomplete: CompoundButton
    private lateinit var buttonFilterFlagged: CompoundButton

    /**
     * Held only between onAttach and onDetach.
     */
    private var gotoQuCallbacks: GoToQuestionCallbacks? = null

    /**
     * Created with the fragment so setData can notify it even before the grid exists.
     */
    private val adapter = ReviewAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exam_review, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progBar = view.findViewById(R.id.viewed_progress_bar)
        textViewedCount = view.findViewById(R.id.viewed_count_text)
        gridView = view.findViewById(R.id.grid)
        buttonFilterUnseen = view.findViewById(R.id.button_filter_unseen)
        buttonFilterIncomplete = view.findViewById(R.id.button_filter_incomplete)
        buttonFilterFlagged = view.findViewById(R.id.button_filter_flagged)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host must implement GoToQuestionCallbacks; the cast failure is logged and
            // rethrown, so attaching fails.
            gotoQuCallbacks = context as GoToQuestionCallbacks
        } catch (e: ClassCastException) {
            Timber.e("Context must implement ${GoToQuestionCallbacks::class.java.simpleName} callbacks\n${e.message}")
            throw e
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // progBar is set here because onViewCreated has already run.
        updateViewedPercentage()
        // Applied before the adapter is attached so the first draw uses it; an unsupported mode
        // throws here.
        mode?.let { setCurrentSequence(it) }
        gridView.adapter = adapter

        // The grid position is mapped through the adapter offset; with offset 0, tapping the
        // eighth cell (position 7) opens question index 7.
        gridView.setOnItemClickListener { _, _, position, _ ->
            gotoQuCallbacks!!.onGoToQuestion(adapter.computeQuestionManagerPosition(position))
        }

        // The toggles only forward the tap; their checked state is set later by
        // updateUiWithSequence.
        buttonFilterUnseen.setOnClickListener {
            (requireActivity() as QuestionActivity).toggleShowUnseen()
        }

        buttonFilterIncomplete.setOnClickListener {
            (requireActivity() as QuestionActivity).toggleShowUnanswered()
        }

        buttonFilterFlagged.setOnClickListener {
            (requireActivity() as QuestionActivity).toggleShowFlagged()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the detached fragment keeps no reference to its former activity.
        gotoQuCallbacks = null
    }

    private fun updateViewedPercentage() {
        // With viewedPercentage 40 the bar is 40 percent full and the text is formatted with 40.
        progBar!!.max = 100
        progBar!!.progress = viewedPercentage

        textViewedCount.text = getString(R.string.viewed_questions_count_text, viewedPercentage)
    }

    /**
     * Views are only touched while the fragment has its view; onActivityCreated shows the
     * percentage otherwise. The adapter refresh always runs, and the grid reads questionStateList
     * on its next draw.
     */
    fun setData(viewedPercentage: Int, questionStateList: ArrayList<Bundle>) {
        this.viewedPercentage = viewedPercentage
        this.questionStateList = questionStateList

        if (view != null) {
            updateViewedPercentage()
        }

        adapter.notifyDataSetChanged()
    }

    fun updateUiWithSequence(mode: SequenceMode, enableUnseen: Boolean = false, enableIncomplete: Boolean = false, enableFlagged: Boolean = false) {

        // Checked first, so an unsupported mode throws before any button changes.
        setCurrentSequence(mode)

        // The filter buttons exist only once the view is created.
        if (view != null) {
            adapter.notifyDataSetChanged()

            buttonFilterUnseen.isEnabled = enableUnseen
            buttonFilterIncomplete.isEnabled = enableIncomplete
            buttonFilterFlagged.isEnabled = enableFlagged

            // FULL unchecks all three; any other mode checks only its own button and leaves the
            // others as they were. FLAGGED reaches the else branch, as only the four accepted
            // modes get past setCurrentSequence.
            if (mode === SequenceMode.FULL) {
                buttonFilterUnseen.isChecked = false
                buttonFilterIncomplete.isChecked = false
                buttonFilterFlagged.isChecked = false
            } else {
                when (mode) {
                    SequenceMode.UNSEEN -> buttonFilterUnseen.isChecked = true
                    SequenceMode.UNANSWERED -> buttonFilterIncomplete.isChecked = true
                    else -> buttonFilterFlagged.isChecked = true
                }
            }

        }
    }

    /**
     * Accepts exactly UNSEEN, UNANSWERED, FLAGGED and FULL; any other mode throws.
     */
    private fun setCurrentSequence(mode: SequenceMode) {
        when (mode) {
            SequenceMode.UNSEEN, SequenceMode.UNANSWERED, SequenceMode.FLAGGED, SequenceMode.FULL -> this.mode = mode
            else -> throw UnsupportedOperationException("Cannot support $mode type")
        }
    }

    inner class ReviewAdapter : BaseAdapter() {

        /**
         * The grid always has 50 cells whatever the size of questionStateList; cells past the
         * list's end show only their number.
         */
        val mCount = 50

        /**
         * Added to every grid position to get the question index.
         */
        val mOffset = 0

        override fun getCount(): Int {
            return mCount
        }

        override fun getItem(position: Int): Bundle? {
            return if (questionStateList == null) {
                null
            } else {

                // getOrNull gives null for positions past the list's end instead of throwing.
                questionStateList!!.getOrNull(position)
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A cell is clickable only if it matches the active filter. UNSEEN allows unviewed cells,
         * UNANSWERED allows viewed but unanswered ones, and FLAGGED allows flagged ones. Any other
         * mode allows every cell. A cell with no question state fits no filter.
         */
        override fun isEnabled(position: Int): Boolean {
            // Example: with 30 states, position 40 gives null, so the cell is enabled only with no
            // filter or FULL. Under UNANSWERED a state with viewed true and answered false is
            // enabled.
            val item = this.getItem(computeQuestionManagerPosition(position))
                    ?: return mode == null || mode === SequenceMode.FULL
            if (mode === SequenceMode.UNSEEN) {
                return !item.getBoolean("viewed")
            }

            if (mode === SequenceMode.UNANSWERED) {
                val viewed = item.getBoolean("viewed")
                return !item.getBoolean("answered") && viewed
            }

            return if (mode === SequenceMode.FLAGGED) {
                item.getBoolean("flagged")
            } else true
        }

        fun computeQuestionManagerPosition(position: Int) = position + mOffset

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {

            val pos = computeQuestionManagerPosition(position)

            // Cells are numbered from 1, so index 0 shows "1".
            val questionNumber = pos + 1
            var convertView = view


            // Inflates only when no recycled view is given, and sets grid-cell layout params on
            // the new view.
            if (convertView == null) {

                convertView = LayoutInflater.from(activity).inflate(R.layout.in_test_review_item, parent, false)

                convertView!!.layoutParams = AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            val reviewBadge = convertView!!.findViewById<ReviewBadge>(android.R.id.text1)
            reviewBadge.gravity = Gravity.CENTER
            // Locale.US keeps the number in Western digits whatever the device locale.
            reviewBadge.text = String.format(Locale.US, "%d", questionNumber)

            // if data is ready, update the item
            if (questionStateList != null && pos < questionStateList!!.size) {
                val questionState = questionStateList!![pos]
                val viewed = questionState.getBoolean("viewed")
                val flagged = questionState.getBoolean("flagged")
                val answered = questionState.getBoolean("answered")

                reviewBadge.setIndicateViewed(viewed)
                reviewBadge.setFlagged(flagged)
                // A question counts as unanswered only once it has been viewed.
                reviewBadge.setUnanswered(viewed && !answered)

                // Items outside the active filter are faded
                val shouldBeLowAlpha = (mode === SequenceMode.UNSEEN && viewed ||
                        mode === SequenceMode.UNANSWERED && (answered || !viewed) ||
                        mode === SequenceMode.FLAGGED && !flagged)

                // Example: under UNANSWERED a viewed and answered question gets alpha 0.3, a
                // viewed unanswered one 1.0.
                convertView.alpha = if (shouldBeLowAlpha) 0.3f else 1.0f
            }

            return convertView
        }
    }

    /**
     * Both directions are always allowed, and the setters below ignore what they are given.
     */
    override fun canSwipeLeft() = true

    override fun canSwipeRight() = true

    override fun setCanSwipeLeft(canSwipeLeft: Boolean) {
        // Can always swipe left on the exam in test review
    }

    override fun setCanSwipeRight(canSwipeRight: Boolean) {
        // Can always swipe right on the exam in test review
    }
}
