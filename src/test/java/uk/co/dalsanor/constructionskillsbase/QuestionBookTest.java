/*
 * Robolectric tests of the question book: the category list with its viewed counts, opening and
 * paging through a book, the page each book keeps, the answer image popup, and the shake that
 * offers to reset saved pages. Static helpers open activities and read text from their views so
 * the tests compare plain strings such as "10 / 15". Saved pages outlive the activity that set
 * them, so a later openBook call for the same category shows where an earlier one stopped, and the
 * tests depend on that order.
 */
package uk.co.dalsanor.constructionskillsbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.questions.QuestionActivity;
import uk.co.dalsanor.constructionskillsbase.questions.QuestionDialogFragment;
import uk.co.dalsanor.constructionskillsbase.questions.QuestionFragment;

/**
 * The question book jobs: the book list, reading a book and resetting the saved pages.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionBookTest
{
    /**
     * Runs everything queued on the main looper; call it after clicks or navigation so that
     * fragment transactions and posted work have finished.
     */
    public static void idle()
    { shadowOf(Looper.getMainLooper()).idle(); }

    /** Waits for the categories loader (a background thread) to hand the list a new cursor. */
    static ListView loadedList(BookCategoryActivity activity, Cursor old) throws InterruptedException
    {
        // The list's adapter is a CategoriesAdapter, and its cursor is what shows that loading is
        // done.
        ListView list = activity.findViewById(android.R.id.list);
        // Tries up to 500 times, about 10 ms apart, which gives roughly five seconds, idling the
        // looper each time so that the loader's result can be delivered.
        for (int i = 0; i < 500; i++)
        {
            idle();
            Cursor cursor = ((CategoriesAdapter) list.getAdapter()).getCursor();
            // Passing the earlier cursor as old makes a reload wait for a new cursor instead of
            // accepting the stale one; null accepts the first cursor that arrives.
            if (cursor != null && cursor != old) return list;
            Thread.sleep(10);
        }
        fail("categories never loaded");
        // fail throws, so this return is never reached and exists only because Java needs a return
        // on this path.
        return null;
    }

    static String row(ListView list, int position)
    {
        // Builds a fresh row view for the position and joins its title and counts, for example
        // "All: 0 of 69 viewed".
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + ": "
                + ((TextView) row.findViewById(R.id.category_counts)).getText();
    }

    public static QuestionActivity openBook(String category)
    {
        // Uses the same two extras that the category list sends, so the activity opens one
        // category in book-view mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
                .putExtra("categories", new String[]{category}).putExtra("selection_type", "question_book_view");
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        // Idling lets the first page fragment attach before callers read it.
        idle();
        return activity;
    }

    /**
     * The page being shown is whichever fragment occupies the question container.
     */
    static QuestionFragment page(QuestionActivity activity)
    { return (QuestionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.question_container); }

    /**
     * Builds the row view for an answer slot from the page's adapter and reads its mark text: a
     * tick on the correct answer, empty on the others.
     */
    public static String mark(QuestionFragment fragment, int slot)
    { return ((TextView) fragment.mListAdapter.getView(slot, null, fragment.mListView).findViewById(R.id.answer_mark)).getText().toString(); }

    @Test
    public void bookListShowsCountsOpensBookAndCountsViewedPages() throws Exception
    {
        App app = (App) RuntimeEnvironment.getApplication();
        // Tracking is switched on and the log is cleared so that the list click and the help menu
        // can be checked by their events.
        app.telemetryManager.setInAppTrackingEnabled(true);
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        events.clear();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.button_question_book).performClick();
        ActivityController<BookCategoryActivity> controller = Robolectric.buildActivity(BookCategoryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        BookCategoryActivity activity = controller.get();
        ListView list = loadedList(activity, null);
        // Six rows, with All first and Working at height in position 2.
        assertEquals(6, list.getCount());
        assertEquals("All: 0 of 69 viewed", row(list, 0));
        assertEquals("Working at height: 0 of 16 viewed", row(list, 2));

        // Clicks row 2 with position and id both 2, as a tap on that row would.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new String[]{"Working at height"}, intent.getStringArrayExtra("categories"));
        assertEquals("question_book_view", intent.getStringExtra("selection_type"));
        // For this row the event name is question_book_working_at_height.
        assertEquals("question_book_working_at_height", events.get(events.size() - 1).first);

        QuestionActivity book = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        // The first page plus two Next clicks makes three pages viewed, which the counts below
        // expect.
        book.findViewById(R.id.button_next).performClick();
        book.findViewById(R.id.button_next).performClick();
        idle();

        Cursor before = ((CategoriesAdapter) list.getAdapter()).getCursor();
        // Stopping and restarting the list makes it load again; loadedList waits for a cursor
        // different from before.
        controller.pause().stop().start().resume();
        list = loadedList(activity, before);
        // All also goes up by three, because those pages count toward it as well.
        assertEquals("All: 3 of 69 viewed", row(list, 0));
        assertEquals("Working at height: 3 of 16 viewed", row(list, 2));

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help)));
        assertEquals("info", events.get(events.size() - 1).first);
        // Up starts MainActivity explicitly and finishes this activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bookListShowsOnlyTheAllRowWhenTheDatasetHasNoQuestions() throws Exception
    {
        // Empties the questions table, so that no category has questions to count.
        CITBUserDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("DELETE FROM dataset.questions");
        ListView list = loadedList(Robolectric.buildActivity(BookCategoryActivity.class).setup().get(), null);
        assertEquals(1, list.getCount());
        assertEquals("All: 0 of 0 viewed", row(list, 0));
    }

    @Test
    public void readingShowsAnswersAndImagePopupAndKeepsThePage()
    {
        QuestionActivity book = openBook("Health and welfare");
        QuestionFragment first = page(book);
        assertEquals("When must you attend a site induction?", first.mQuestionTextView.getText().toString());
        // On the first page, slot 0 holds the correct answer and slot 1 does not.
        assertEquals("✓", mark(first, 0));
        assertEquals("", mark(first, 1));

        // Index 12 is page 13, which lays out its answers as a two-column grid.
        book.onGoToQuestion(12);
        idle();
        QuestionFragment images = page(book);
        assertEquals(2, ((GridView) images.mListView).getNumColumns());
        assertEquals("✓", mark(images, 0));

        // From page 13, four steps back and one forward land on page 13 − 4 + 1 = 10.
        for (int i = 0; i < 4; i++) book.goToPrevious();
        book.goToNext();
        idle();
        assertEquals("10 / 15", ((TextView) book.findViewById(R.id.question_position)).getText().toString());
        // A new activity for the same book reopens at the saved page 10.
        assertEquals("10 / 15", ((TextView) openBook("Health and welfare").findViewById(R.id.question_position)).getText().toString());

        QuestionActivity all = openBook("All");
        // Page 55 of All has a question image; clicking it opens the popup tagged question_dialog.
        all.onGoToQuestion(54);
        idle();
        page(all).mQuestionImageView.performClick();
        idle();
        QuestionDialogFragment popup = (QuestionDialogFragment) all.getSupportFragmentManager().findFragmentByTag("question_dialog");
        assertEquals("What is missing from this scaffold lift?", ((TextView) popup.requireDialog().findViewById(R.id.question_text)).getText().toString());
        // The popup repeats the question with its four answers and has slot 1 checked.
        assertEquals(4, popup.mListView.getCount());
        assertTrue(popup.mListView.isItemChecked(1));
    }

    @Test
    public void shakeOpensResetDialogWhosePositiveButtonStartsBooksAgain()
    {
        // Moves this book to page 2 so that the effect of each dialog button can be seen.
        openBook("Fire and emergency").goToNext();
        // Created but not started, so an accelerometer can be added to the sensor manager before
        // the activity starts and resumes.
        ActivityController<BookCategoryActivity> controller = Robolectric.buildActivity(BookCategoryActivity.class).create();
        SensorManager sensors = (SensorManager) controller.get().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        controller.start().resume().visible();
        // A reading of gravity alone, 9.8 on z, is not a shake, so no dialog appears.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.8f}).build());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("reset_saved_book_pages"));
        // Adding 20 on both x and y counts as a shake and shows the reset dialog.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{20f, 20f, 9.8f}).build());
        idle();
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("reset_saved_book_pages");

        // The negative button leaves saved pages alone, so the book still opens at 2 / 15.
        dialog.requireDialog().findViewById(R.id.button_negative).performClick();
        idle();
        assertEquals("2 / 15", ((TextView) openBook("Fire and emergency").findViewById(R.id.question_position)).getText().toString());

        // A second dialog is shown directly, under its own tag, to test the positive button.
        new ResetSavedPagesDialogFragment().show(controller.get().getSupportFragmentManager(), "again");
        idle();
        DialogFragment again = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("again");
        again.requireDialog().findViewById(R.id.button_positive).performClick();
        idle();
        // The positive button closes the dialog and clears saved pages, so the book restarts at 1
        // / 15.
        assertFalse(again.isAdded());
        assertEquals("1 / 15", ((TextView) openBook("Fire and emergency").findViewById(R.id.question_position)).getText().toString());
    }
}
