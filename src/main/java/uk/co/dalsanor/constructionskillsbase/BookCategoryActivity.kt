/*
 * Lists question-book categories from a loader whose cursor gets an extra "All" row at the top
 * with totals across all categories, and opens the question screen for the tapped row. While the
 * activity is resumed, an accelerometer shake stops shake detection and shows a dialog that can
 * reset saved book pages. The sensor listener is registered in onResume only while the monitor is
 * still listening, and removed in onPause. The adapter holds the loaded cursor: taps read it by
 * position, and onDestroy closes it.
 */
package uk.co.dalsanor.constructionskillsbase

import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.database.MergeCursor
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import java.lang.ref.WeakReference
import java.util.Locale

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R
import uk.co.dalsanor.constructionskillsbase.telemetry.logHelpEvent
import uk.co.dalsanor.constructionskillsbase.telemetry.logNavigationEvent
import uk.co.dalsanor.constructionskillsbase.util.CITBNavUtils
import uk.co.dalsanor.imagitechlibrary.util.HelpDialogUtils

/**
 * Displays a question book picker.
 */
class BookCategoryActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    /**
     * Built in onCreate with no cursor, then passed to the loader callbacks that supply its data.
     */
    private var adapter: CategoriesAdapter? = null
    private var sensMgr: SensorManager? = null
    private lateinit var shakeMonitor: ShakeMonitor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_category)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Set up list view
        adapter = CategoriesAdapter(
            this,
            R.layout.list_item_single_choice_category,
            null, arrayOf("category_name"), intArrayOf(android.R.id.text1), 0
        )
        val list: ListView = findViewById(android.R.id.list)
        list.adapter = adapter
        list.setOnTouchListener(CategoriesListOnSwipeTouchListener(this, list, adapter))
        list.onItemClickListener = this

        // Initiate loader
        val loaderManager = LoaderManager.getInstance(this)
        // initLoader is called only when the manager has no loader running.
        val loaderRunning = loaderManager.hasRunningLoaders()
        if (!loaderRunning) {
            loaderManager.initLoader(
                CATEGORIES_LOADER_ID,
                null,
                BookCategoriesCursorLoaderCallbacks(this, adapter)
            )
        }

        // Set up shake monitor (to reset our saved book pages)
        sensMgr = ContextCompat.getSystemService(this, SensorManager::class.java)
        shakeMonitor = ShakeMonitor()
        shakeMonitor.setListener(object : ShakeMonitor.OnShakeListener {
            override fun onShake() {
                // Disable shakeMonitor
                shakeMonitor.isListening = false
                // Prompt user for confirmation
                val dialogFragment = ResetSavedPagesDialogFragment()
                dialogFragment.show(
                    supportFragmentManager,
                    RESET_DIALOG_TAG
                )
            }
        })
    }


    override fun onPause() {
        super.onPause()
        sensMgr!!.unregisterListener(shakeMonitor)
    }

    override fun onResume() {
        super.onResume()
        // Without an accelerometer, this returns and no sensor listener is registered.
        val accel = sensMgr!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        if (shakeMonitor.isListening) {
            sensMgr!!.registerListener(
                shakeMonitor,
                accel, SensorManager.SENSOR_DELAY_UI
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.question_book, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            CITBNavUtils.navigateToHome(this)
            return true
        } else if (item.itemId == R.id.menu_help) {
            HelpDialogUtils.show(
                this,
                R.string.help_title,
                R.string.help_question_book,
                R.string.close_button
            )
            logHelpEvent(this, "book_by_category")
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cursor is null if no load has finished, so close is skipped.
        adapter!!.cursor?.close()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {

        val intent = Intent(this, VariantConfig.getQuestionActivityClass())

        val cc = adapter!!.cursor
        // List positions match cursor rows. Row 0 is the "All" row placed first by the merged
        // cursor, so tapping the top item passes ["All"].
        cc.moveToPosition(position)

        val catIdx = cc.getColumnIndex("category_name")
        val catName = cc.getString(catIdx)

        intent.putExtra("categories", arrayOf(catName))
        intent.putExtra("selection_type", "question_book_view")
        startActivity(intent)

        // Use sanitised category name to create an event name.
        val eventName: String
        // For example, "Health and Safety" gives "question_book_health_and_safety", while "All" or
        // a null name gives "question_book". Locale.US keeps the lowercasing the same on every
        // device locale.
        if (catName != null && catName != "All") {
            eventName = "question_book_" +
                    catName.lowercase(Locale.US).replace(" ", "_")
        } else {
            eventName = "question_book"
        }

        logNavigationEvent(this, eventName, "question_book")
    }

    // Reimplement reset dialog listener
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is ResetSavedPagesDialogFragment) {
            // The listener object is empty. It is set on every reset dialog that attaches here,
            // including one restored after the activity is recreated.
            fragment.setListener(object : ResetSavedPagesDialogFragment.ResetDataListener {})
        }
    }

    // Customise categories loader callbacks
    internal class BookCategoriesCursorLoaderCallbacks(
        context: BookCategoryActivity,
        adapter: CategoriesAdapter?
    ) :
        CategoriesCursorLoaderCallbacks(context, adapter) {

        /**
         * The weak reference keeps these callbacks from holding the activity in memory. get()
         * returns null once the activity is collected, and that null is passed to the loader.
         */
        private val act = WeakReference(context)

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            val activity = act.get()
            return BookCategoriesCursorLoader(activity)
        }

        internal class BookCategoriesCursorLoader(activity: BookCategoryActivity?) :
            CategoriesCursorLoader(activity) {

            override fun loadInBackground(): Cursor? {
                val cc = super.loadInBackground()
                // The column names are reused so the summary row has the same columns as the
                // loaded rows and both cursors can be stacked.
                val categories = cc!!.columnNames

                var totalTotal = 0
                var totalViewed = 0
                // A dataset with no questions gives no rows, and then an "All" row of 0 of 0.
                if (cc.moveToFirst()) do {
                    val total = cc.getInt(cc.getColumnIndex("total_questions"))
                    val viewed = cc.getInt(cc.getColumnIndex("viewed_questions"))
                    totalTotal += total
                    totalViewed += viewed
                } while (cc.moveToNext())

                // The summary row's values fill the columns in order: id -1, name "All", 7, then
                // the sums. For example, categories with 10/3 and 5/2 total/viewed give an "All"
                // row of 15/5.
                val dummyCategoryCursor = MatrixCursor(categories, 1)
                dummyCategoryCursor.newRow()
                    .add(String.format(Locale.US, "%d", -1))
                    .add("All")
                    .add(String.format(Locale.US, "%d", 7))
                    .add(totalTotal)
                    .add(totalViewed)

                // Return merged cursor containing summary of view numbers per category
                return MergeCursor(arrayOf(dummyCategoryCursor, cc))
            }
        }
    }

    companion object {

        private const val CATEGORIES_LOADER_ID = 0
        private const val RESET_DIALOG_TAG = "reset_saved_book_pages"
    }
}
