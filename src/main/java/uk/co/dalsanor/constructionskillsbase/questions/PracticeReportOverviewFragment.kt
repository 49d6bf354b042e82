/*
 * Shows a practice session's per-category scores as a list, with a footer that offers to share the
 * overall score. A SessionScore parcelable under "session_score" arrives through arguments, saved
 * state or a direct setData call, and is written back under the same key on save. Data and views
 * can come in either order, so setData keeps the category list when no activity is attached and
 * onActivityCreated builds the adapter later. onUpdateView is called from setData,
 * onActivityCreated and onViewCreated and acts only once the views exist.
 */
package uk.co.dalsanor.constructionskillsbase.questions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.ListFragment
import timber.log.Timber
import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R
import uk.co.dalsanor.constructionskillsbase.shareAppWithResults

class PracticeReportOverviewFragment : ListFragment(), Swipable, BackToQuestionsScreen, OverviewSubscreen {

    private lateinit var shareContainer: View

    private var correctQuestions: Int = 0
    private var totalQuestions: Int = 0
    private var passed: Boolean = false
    private var score: SessionScore? = null
    private var scoreMessage: String? = null
    var categoryScoreList: List<CategoryScore>? = null
    var adapter: CategoryScoreAdapter? = null

    private var viewsInitialised: Boolean = false
    private var canSwipeLeft = true
    private var canSwipeRight = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments

        // Saved state wins over arguments, so a recreated fragment shows the score it last saved.
        if (savedInstanceState != null) {
            setData(savedInstanceState)
        } else if (args != null) {
            setData(args)
        }
    }

    fun setData(data: Bundle?) {
        if (data != null) {
            // A null bundle or a missing score leaves every field unchanged.
            score = data.getParcelable<SessionScore>("session_score")

            score?.let {
                correctQuestions = it.correctQuestions
                totalQuestions = it.totalQuestions
                passed = it.isPassed

                val list = it.categoryScoreList
                // An empty or null list is logged and leaves any existing adapter in place. The
                // adapter needs the activity, so while detached only the list is kept for
                // onActivityCreated to use.
                if (list != null && list.size > 0) {
                    val activity = activity
                    if (activity != null) {
                        adapter = CategoryScoreAdapter(activity, R.layout.list_item_category_score, R.id.category_name, list)
                        categoryScoreList = list
                        listAdapter = adapter
                    } else {
                        categoryScoreList = list
                    }
                } else {
                    Timber.e("setData: category list is null")
                }

                onUpdateView()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (adapter == null && categoryScoreList != null) {

            // Builds the adapter that setData deferred because no activity was attached then.
            adapter = CategoryScoreAdapter(activity, R.layout.list_item_category_score, R.id.category_name, categoryScoreList!!)

            listAdapter = adapter
        }
        onUpdateView()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // The class loader is set on the bundle so SessionScore can be unparcelled when the bundle
        // is read back.
        bundle.classLoader = PracticeReportOverviewFragment::class.java.classLoader
        bundle.putParcelable("session_score", score)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_practice_report_overview, container, false)

        // The footer is added as non-selectable; its share button does nothing until onUpdateView
        // sets scoreMessage.
        val footer = inflater.inflate(R.layout.feedback_footer, null)
        val shareButton = footer.findViewById<Button>(R.id.button_share)

        shareButton.setOnClickListener {
            val activity = requireActivity()
            scoreMessage?.let {
                shareAppWithResults(activity, it)
            }
        }

        shareContainer = footer.findViewById(R.id.container_share_buttons)
        val listView = view.findViewById<ListView>(android.R.id.list)
        listView.addFooterView(footer, null, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Marks shareContainer as set, so onUpdateView may touch it.
        viewsInitialised = true

        onUpdateView()
    }

    fun onUpdateView() {
        if (viewsInitialised && isAdded && totalQuestions > 0) {
            scoreMessage = "I just scored $correctQuestions/$totalQuestions"

            shareContainer.visibility = View.VISIBLE
        }
    }

    override fun setCanSwipeLeft(canSwipeLeft: Boolean) {
        this.canSwipeLeft = canSwipeLeft
    }

    override fun setCanSwipeRight(canSwipeRight: Boolean) {
        this.canSwipeRight = canSwipeRight
    }

    override fun canSwipeLeft() = canSwipeLeft

    override fun canSwipeRight() = canSwipeRight

    companion object {

        @JvmStatic
        fun newInstance(bundle: Bundle?): Fragment {
            val fragment = PracticeReportOverviewFragment()

            // A null bundle leaves arguments unset, so onCreate restores nothing unless setData is
            // called later.
            if (bundle != null) {
                fragment.arguments = bundle
            }

            return fragment
        }
    }

}
