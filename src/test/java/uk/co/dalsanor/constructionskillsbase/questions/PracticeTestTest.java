/*
 * Plays one whole practice test through Robolectric. The home screen starts the question activity,
 * and the test answers, flags and moves between questions. It then walks the review grid under
 * each filter, marks everything, and checks the saved session, the report screen and the printed
 * bitmap. The helpers act on the activity as a user would: open shows a question and returns its
 * page, tap clicks an answer row, swipeLeft sends a drag, and menu picks an options item. The
 * steps share one activity and its QuestionManager, so their order matters: the flags and answers
 * set early decide the review badges, the filter walks and the final score.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.dalsanor.constructionskillsbase.QuestionBookTest.idle;
import static uk.co.dalsanor.constructionskillsbase.QuestionBookTest.mark;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.print.PrintHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.CITBPreferenceUtils;
import uk.co.dalsanor.constructionskillsbase.MainActivity;
import uk.co.dalsanor.constructionskillsbase.ReviewQuestionListFragment;
import uk.co.dalsanor.constructionskillsbase.Session;
import uk.co.dalsanor.constructionskillsbase.SessionsTable;
import uk.co.dalsanor.constructionskillsbase.questions.QuestionManager.SequenceMode;

/**
 * The practice test, from the home screen's button to the printed report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PracticeTestTest.PrintedBitmap.class, instrumentedPackages = "androidx.print")
public class PracticeTestTest
{
    /** Keeps what PrintHelper is asked to print. */
    @Implements(PrintHelper.class)
    public static class PrintedBitmap
    {
        /**
         * Written by the shadow's printBitmap and read after the print menu item; it is static
         * because Robolectric creates the shadow instance itself, and nothing in this class clears
         * it.
         */
        static Bitmap bitmap;

        /**
         * Replaces PrintHelper.printBitmap for the shadowed class, so printing only stores the
         * bitmap for the test to measure.
         */
        @Implementation
        protected void printBitmap(String jobName, Bitmap bitmap)
        { PrintedBitmap.bitmap = bitmap; }
    }

    /**
     * The page in the question container at that moment: a question page, the review grid or the
     * report, depending on the step.
     */
    static Fragment page(QuestionActivity test)
    { return test.getSupportFragmentManager().findFragmentById(R.id.question_container); }

    /**
     * Idles after the request so the fragment transaction has run before the container is read;
     * the cast fails if anything other than a question page is shown.
     */
    static QuestionFragment open(QuestionActivity test, int idx)
    {
        test.onGoToQuestion(idx);
        idle();
        return (QuestionFragment) page(test);
    }

    /**
     * Builds the row view for the display slot through the adapter and clicks it, so the list's
     * item-click listener runs as if that row were tapped; slot is a screen position, not an
     * answer index.
     */
    static void tap(QuestionFragment question, int slot)
    { question.mListView.performItemClick(question.mListView.getAdapter().getView(slot, null, question.mListView), slot, slot); }

    /**
     * Sends a down at x 600, moves at x 500 to 100 in steps of 100, and an up at 100, all on y
     * 400. Each move is stamped t + 600 - x, so x 500 gets t + 100 and the up comes at t + 600.
     * The result is a 500-pixel leftward drag.
     */
    static void swipeLeft(QuestionActivity test)
    {
        long t = SystemClock.uptimeMillis();
        test.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
        for (int x = 500; x >= 100; x -= 100)
        { test.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 - x, MotionEvent.ACTION_MOVE, x, 400, 0)); }
        test.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /**
     * Maps each display slot through the answer ordering until it reaches a correct answer. The
     * loop has no bound, so the question must have a correct answer before getAnswerOrdering().get
     * passes the end of its list.
     */
    static int correctSlot(TheoryQuestion q)
    {
        for (int slot = 0; ; slot++)
        { if (q.getAnswer(q.getAnswerOrdering().get(slot)).isCorrect()) return slot; }
    }

    /**
     * Returns whether the activity handled the item id, which some steps assert.
     */
    static boolean menu(QuestionActivity test, int id)
    { return test.onOptionsItemSelected(new RoboMenuItem(id)); }

    @Test
    public void practiceTestFromHomeToPrintedReport()
    {
        // The name and email stored here come back later in the report's Name and Email lines.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        CITBPreferenceUtils.setForename(home, "Ann");
        CITBPreferenceUtils.setSurname(home, "Lee");
        CITBPreferenceUtils.setEmail(home, "ann@example.com");
        home.findViewById(R.id.button_practice_test).performClick();
        // Robolectric does not launch the started intent, so it is replayed into a new
        // QuestionActivity.
        QuestionActivity test = Robolectric.buildActivity(QuestionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        QuestionManager manager = test.getQuestionManager();
        assertEquals(50, manager.getQuestionCount());
        assertNull(test.getSessionScore());

        // the single-choice multiple choice questions; answers come in a random order
        List<Integer> single = new ArrayList<>();
        // Set when any slot of any question shows an answer other than its own index.
        boolean shuffled = false;
        for (int i = 0; i < 50; i++)
        {
            TheoryQuestion q = manager.getQuestion(i);
            for (int slot = 0; slot < q.getAnswerCount(); slot++) shuffled |= q.getAnswerOrdering().get(slot) != slot;
            // Keeps only NORMAL questions with one correct answer, so one tap gives a full answer
            // and correctSlot has a result. Steps a to d need at least four of them.
            if (q.getQuestionType().equals(CitbQuestionType.NORMAL.code) && q.getCorrectAnswerCount() == 1) single.add(i);
        }
        assertTrue(shuffled);

        int a = single.get(0), b = single.get(1), c = single.get(2), d = single.get(3);
        QuestionFragment first = open(test, a);
        int right = correctSlot(first.getQuestion());
        // Taps a wrong slot and then the right one, so the second tap must replace the first, as
        // the count of one checks. With four answers and right = 3, the first tap goes to slot 0.
        tap(first, (right + 1) % first.getQuestion().getAnswerCount());
        tap(first, right);
        assertEquals(1, countTrue(first.getSelectedAnswers()));
        assertTrue(first.getSelectedAnswers()[right]);
        assertTrue(menu(test, R.id.menu_flag));
        // Swiping after a full answer marks the question and keeps the same page, so the tick
        // shows on it.
        swipeLeft(test);
        idle();
        assertTrue(manager.isMarked(a));
        assertSame(first, page(test));
        assertEquals("✓", mark(first, right));

        QuestionFragment second = open(test, b);
        // The slot after the correct one, wrapping to 0, is always wrong when the question has
        // only one correct answer.
        int wrong = (correctSlot(second.getQuestion()) + 1) % second.getQuestion().getAnswerCount();
        tap(second, wrong);
        menu(test, R.id.menu_flag);
        // Marks directly, leaving a flagged question answered wrong.
        second.computeQuestion(true);
        assertEquals("✗", mark(second, wrong));

        // Swiping an unanswered page leaves it unmarked and animates its view instead.
        QuestionFragment unanswered = open(test, c);
        swipeLeft(test);
        assertFalse(manager.isMarked(c));
        assertNotNull(unanswered.requireView().getAnimation());
        // Question d is only viewed; markAll later marks it.
        open(test, d);

        assertTrue(menu(test, R.id.menu_review));
        idle();
        ExamInTestReviewFragment review = (ExamInTestReviewFragment) page(test);
        GridView grid = review.requireView().findViewById(R.id.grid);
        // The badge of a, answered and flagged, is an oval; c, seen and unanswered, has a
        // rectangle filled with the accent colour.
        assertEquals(GradientDrawable.OVAL, ((GradientDrawable) badge(grid, a).getBackground()).getShape());
        assertEquals(ContextCompat.getColor(test, R.color.accent), ((GradientDrawable) badge(grid, c).getBackground()).getColor().getDefaultColor());
        assertEquals(GradientDrawable.RECTANGLE, ((GradientDrawable) badge(grid, c).getBackground()).getShape());

        // Parallel arrays: the filter at index f is expected to set the mode at index f.
        int[] filters = {R.id.button_filter_flagged, R.id.button_filter_incomplete, R.id.button_filter_unseen};
        SequenceMode[] modes = {SequenceMode.FLAGGED, SequenceMode.UNANSWERED, SequenceMode.UNSEEN};
        for (int f = 0; f < 3; f++)
        {
            // Looked up again on each pass, because the review page shown after a walk is a new
            // view.
            grid = page(test).requireView().findViewById(R.id.grid);
            CompoundButton filter = page(test).requireView().findViewById(filters[f]);
            assertTrue(filter.isEnabled());
            filter.performClick();
            assertTrue(filter.isChecked());
            List<Integer> fitting = new ArrayList<>();
            for (int i = 0; i < 50; i++)
            {
                // The grid enables exactly the cells that manager.fits accepts, and those indexes
                // in order form the expected walk.
                assertEquals(manager.fits(i, modes[f]), grid.getAdapter().isEnabled(i));
                if (manager.fits(i, modes[f])) fitting.add(i);
            }
            // Opens the first enabled cell, then calls goToNext until the container stops showing
            // a question page; the visited question_index values must equal fitting.
            grid.performItemClick(grid.getAdapter().getView(fitting.get(0), null, grid), fitting.get(0), fitting.get(0));
            idle();
            List<Integer> walked = new ArrayList<>();
            while (page(test) instanceof QuestionFragment)
            {
                walked.add(((QuestionFragment) page(test)).requireArguments().getInt("question_index"));
                test.goToNext();
                idle();
            }
            assertEquals(fitting, walked);
            // Clicking the checked filter again turns it off and puts the manager back in FULL.
            page(test).requireView().findViewById(filters[f]).performClick();
            assertEquals(SequenceMode.FULL, manager.getSequenceMode());
        }

        // Moves the looper clock on 125 seconds, so the saved session time is at least that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        menu(test, R.id.menu_mark_all);
        idle();
        // No score exists until the mark button in the mark_all dialog is pressed.
        DialogFragment ask = (DialogFragment) test.getSupportFragmentManager().findFragmentByTag("mark_all");
        assertNull(test.getSessionScore());
        ask.requireDialog().findViewById(R.id.button_mark).performClick();
        idle();
        SessionScore score = test.getSessionScore().getParcelable("session_score");
        // Only a was answered right, so the score is 1 of 50 and the test fails.
        assertEquals(1, score.getCorrectQuestions());
        assertFalse(score.isPassed());
        assertTrue(manager.isMarked(d));
        SessionsTable sessions = (SessionsTable) QuestionRulesTest.db().mSessionTable;
        // The first row of the sessions table is this session; its seconds must equal the
        // activity's total time.
        Session saved = sessions.convertCursorToList(sessions.query(null, null, null)).get(0);
        assertTrue(saved.seconds >= 125 && saved.seconds == test.getTotalTime());
        assertEquals(1, saved.correct);

        PracticeReportContainerFragment report = (PracticeReportContainerFragment) page(test);
        View v = report.requireView();
        assertEquals("LITE test failed", text(v, R.id.results_verdict));
        assertEquals(ContextCompat.getColor(test, R.color.citb_red), ((ColorDrawable) v.findViewById(R.id.results_container).getBackground()).getColor());
        assertEquals("1/50", text(v, R.id.results_score));
        // The date line uses today's date in dd/MM/yyyy form.
        assertEquals("Date: " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(v, R.id.examResultDate));
        assertEquals("Test type: Operative LITE", text(v, R.id.examResultTestType));
        assertEquals("Time taken: " + DateUtils.formatElapsedTime(saved.seconds), text(v, R.id.examResultTimeTaken));
        assertEquals("Name: Ann Lee", text(v, R.id.examResultName));
        assertEquals("Email: ann@example.com", text(v, R.id.examResultEmail));
        assertTrue(text(v, R.id.extraText).startsWith("You did not reach the pass mark"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.fail_container).getVisibility());
        // Going back from the report leaves the report in place.
        test.goToPrevious();
        assertSame(report, page(test));

        // menu_review_answers toggles a child list of all 50 questions: the first call adds it,
        // and the second removes it once the looper is idle.
        menu(test, R.id.menu_review_answers);
        ReviewQuestionListFragment list = (ReviewQuestionListFragment) report.getChildFragmentManager().findFragmentByTag("question_list");
        assertEquals(50, ((ListView) list.requireView().findViewById(android.R.id.list)).getCount());
        menu(test, R.id.menu_review_answers);
        idle();
        assertNull(report.getChildFragmentManager().findFragmentByTag("question_list"));

        menu(test, R.id.menu_print);
        // The report prints 1984 pixels wide; the height is checked only as a minimum.
        assertEquals(1984, PrintedBitmap.bitmap.getWidth());
        assertTrue(PrintedBitmap.bitmap.getHeight() >= 3012);
    }

    @Test
    public void reviewGridOfATestShorterThanItsFiftyCellsFiltersOnlyItsQuestions()
    {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Deleting every question with _id above 40 leaves fewer questions than the grid's fifty
        // cells.
        QuestionRulesTest.db().getWritableDatabase().execSQL("DELETE FROM dataset.questions WHERE _id > 40");
        home.findViewById(R.id.button_practice_test).performClick();
        QuestionActivity test = Robolectric.buildActivity(QuestionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        int count = test.getQuestionManager().getQuestionCount();
        menu(test, R.id.menu_review);
        idle();
        // With unseen shown, the last real question's cell is enabled and the first cell past it
        // is not.
        test.toggleShowUnseen();
        GridView grid = page(test).requireView().findViewById(R.id.grid);
        assertTrue(grid.getAdapter().isEnabled(count - 1));
        assertFalse(grid.getAdapter().isEnabled(count));
    }

    /**
     * The text1 view of a grid cell, whose background carries the badge shape and colour.
     */
    static View badge(GridView grid, int cell)
    { return grid.getAdapter().getView(cell, null, grid).findViewById(android.R.id.text1); }

    static String text(View v, int id)
    { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * Counts the true values, used to check how many answers are selected.
     */
    static int countTrue(boolean[] values)
    {
        int n = 0;
        for (boolean value : values) if (value) n++;
        return n;
    }
}
