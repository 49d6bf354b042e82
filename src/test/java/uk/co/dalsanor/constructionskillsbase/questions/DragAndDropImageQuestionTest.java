/*
 * Robolectric tests of drag-and-drop image questions: placing answer images on targets with
 * simulated touches, marking, the verdict and expected-answer views shown afterwards, and which
 * language the voice-over uses. Gestures are built from raw MotionEvents dispatched to the
 * activity, at coordinates taken from each view's on-screen centre, on an 800dp-high screen.
 * Questions are shown through QuestionBookTest's book helpers, a bare FragmentActivity hosting a
 * QuestionFragment, or a practice test. The last tests call OneToOneSelectionMarker,
 * TextViewExtensionsKt and VariantConfig directly without any question screen.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.dalsanor.constructionskillsbase.QuestionBookTest.idle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.CITBPreferenceUtils;
import uk.co.dalsanor.constructionskillsbase.CITBUserDatabase;
import uk.co.dalsanor.constructionskillsbase.ReviewQuestionListData;
import uk.co.dalsanor.constructionskillsbase.LanguageTypeImpl;
import uk.co.dalsanor.constructionskillsbase.QuestionBookTest;
import uk.co.dalsanor.constructionskillsbase.TextViewExtensionsKt;
import uk.co.dalsanor.constructionskillsbase.VariantConfig;
import uk.co.dalsanor.constructionskillsbase.questions.draganddropimage.OneToOneSelectionMarker;
import uk.co.dalsanor.constructionskillsbase.questions.draganddropimage.OneToOneSelectionResult;

/**
 * Drag-and-drop image questions in the book and marked, their voice-overs, and the rules beneath.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class DragAndDropImageQuestionTest
{
    /**
     * VERDICTS[i] belongs to TARGETS[i], as the marking loop reads them together. The length of
     * SOURCES, three, sets how many answers a question needs to be picked in the practice-test
     * case.
     */
    static final int[] SOURCES = {R.id.imgSourceOne, R.id.imgSourceTwo, R.id.imgSourceThree};
    static final int[] TARGETS = {R.id.rlDestination1, R.id.rlDestination2, R.id.rlDestination3};
    static final int[] VERDICTS = {R.id.icVerdict1, R.id.icVerdict2, R.id.icVerdict3};

    /**
     * Centre in screen coordinates. For example, a view 200 wide and 100 high at (40, 300) gives
     * (140, 350).
     */
    static float[] centre(View view)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new float[]{location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    /**
     * Down time and event time are both the given time and metaState is 0. The event is recycled
     * after dispatch, returning it to the pool.
     */
    static void touch(Activity activity, long time, int action, float x, float y)
    {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses on one view and moves to another; the first move is sideways, as a drag starts. */
    static void drag(Activity activity, View from, View to)
    {
        // All four events share one time stamp.
        float[] a = centre(from), b = centre(to);
        long t = SystemClock.uptimeMillis();
        touch(activity, t, MotionEvent.ACTION_DOWN, a[0], a[1]);
        // signum gives -1, 0 or 1, so a target to the left starts the move 30 px left. A target
        // straight above or below gives no sideways step at all.
        touch(activity, t, MotionEvent.ACTION_MOVE, a[0] + Math.signum(b[0] - a[0]) * 30, a[1]);
        touch(activity, t, MotionEvent.ACTION_MOVE, b[0], b[1]);
        touch(activity, t, MotionEvent.ACTION_UP, b[0], b[1]);
        // Idles so the drop and any reparenting of the image finish before the caller checks
        // parents.
        idle();
    }

    /** A finger's swipe to the left over a view: many small moves. */
    static void swipeLeft(Activity activity, View over)
    {
        float[] c = centre(over);
        long t = SystemClock.uptimeMillis();
        // Starts 100 px right of centre and moves 10 px left every 10 ms for 20 steps, ending 100
        // px left of centre. That is a 200 px swipe, released at 210 ms.
        touch(activity, t, MotionEvent.ACTION_DOWN, c[0] + 100, c[1]);
        for (int step = 1; step <= 20; step++)
        { touch(activity, t + 10 * step, MotionEvent.ACTION_MOVE, c[0] + 100 - 10 * step, c[1]); }
        touch(activity, t + 210, MotionEvent.ACTION_UP, c[0] - 100, c[1]);
    }

    /**
     * Taps are 100 ms apart and each is held 50 ms, so a count of 2 gives two quick taps and 1 a
     * single tap. The 500 ms idle afterwards lets any timed tap handling run.
     */
    static void taps(Activity activity, View view, int count)
    {
        float[] c = centre(view);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < count; i++)
        {
            touch(activity, t + 100 * i, MotionEvent.ACTION_DOWN, c[0], c[1]);
            touch(activity, t + 100 * i + 50, MotionEvent.ACTION_UP, c[0], c[1]);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** What the voice-over engine, once ready, last spoke and in which locale. */
    static String spoken()
    {
        // Completes the last engine's initialisation with SUCCESS by hand, and only then reads the
        // spoken text and locale. For example, the result might be Gloves pl_PL.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts.getLastSpokenText() + " " + tts.getCurrentLanguage();
    }

    /**
     * Returns the resource id the image's drawable was created from, or 0 when the view shows
     * nothing.
     */
    static int resourceOf(ImageView view)
    { return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId(); }

    /**
     * Joins the texts of the given views, each followed by a semicolon, for example
     * Hands;Feet;Eyes;.
     */
    static String texts(View root, int... ids)
    {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(((TextView) root.findViewById(id)).getText()).append(';');
        return s.toString();
    }

    @Test
    public void bookShowsTheCorrectPlacementWithArrowsAndNoVerdicts()
    {
        // POL is chosen before the book is opened, so the page is built with it.
        CITBPreferenceUtils.setVoiceOverLanguage(RuntimeEnvironment.getApplication(), "POL");
        QuestionActivity book = QuestionBookTest.openBook("Plant and equipment");
        // Goes to the last question of this book, which the following asserts show is a
        // drag-and-drop case study.
        book.onGoToQuestion(book.getQuestionManager().getQuestionCount() - 1);
        idle();
        QuestionFragment page = (QuestionFragment) book.getSupportFragmentManager().findFragmentById(R.id.question_container);
        View root = page.requireView();
        assertTrue(page instanceof DragAndDropImageQuestionFragment);
        assertTrue(page.mQuestionTextView.getText().toString().startsWith("Case study: Lee"));
        // The book shows the correct placement with the arrow column. No verdict icons and no
        // expected-answer column appear, since nothing has been marked.
        assertEquals(View.VISIBLE, root.findViewById(R.id.bookArrowColumn).getVisibility());
        assertEquals("Gloves;Safety boots;Goggles;", texts(root, R.id.answerText1, R.id.answerText2, R.id.answerText3));
        assertEquals("Hands;Feet;Eyes;", texts(root, R.id.targetText1, R.id.targetText2, R.id.targetText3));
        for (int verdict : VERDICTS) assertNull(((ImageView) root.findViewById(verdict)).getDrawable());
        assertEquals(View.GONE, root.findViewById(R.id.expectedColumn).getVisibility());

        // A case study speaks in the chosen language
        taps(book, root.findViewById(R.id.imgSourceOne), 2);
        assertEquals("Gloves pl_PL", spoken());

        // Images-only answers speak their target; an operatives' question keeps the chosen language
        QuestionActivity handling = QuestionBookTest.openBook("Manual handling");
        handling.onGoToQuestion(11);
        idle();
        taps(handling, handling.findViewById(R.id.rlDestination1), 2);
        assertEquals("Use a pallet truck pl_PL", spoken());
    }

    @Test
    public void markingShowsVerdictsAndExpectedAnswersKeepsPlacementAndSpeaksInEnglish()
    {
        // A bare FragmentActivity whose only view is a container with the question_container id,
        // so show can replace fragments in it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.question_container);
        activity.setContentView(container);
        CITBPreferenceUtils.setVoiceOverLanguage(activity, "POL");
        QuestionManager manager = new QuestionManager(QuestionRulesTest.questions(new String[]{"Fire and emergency"}), false);
        // This Bundle is what the fragment is built from, and after marking it also holds the
        // correct flag checked below.
        Bundle state = manager.getQuestionState(14);
        // Slots show Foam, Water, Carbon dioxide; the targets are electrical fire, wood, petrol
        manager.getQuestion(14).getAnswerOrdering().clear();
        // Replacing the ordering fixes which answer each slot shows: slot 0 is answer 2, slot 1
        // answer 0 and slot 2 answer 1.
        manager.getQuestion(14).getAnswerOrdering().addAll(Arrays.asList(2, 0, 1));
        View root = show(activity, state).requireView();
        // Slot 0 goes on target 2 and slot 1 on target 0, leaving target 1 empty.
        drag(activity, root.findViewById(SOURCES[0]), root.findViewById(TARGETS[2]));
        drag(activity, root.findViewById(SOURCES[1]), root.findViewById(TARGETS[0]));

        // Leaving and coming back keeps the placement; a swipe with a target empty shakes
        show(activity, manager.getQuestionState(0));
        // Rebuilding the fragment from the same state Bundle restores the images as children of
        // the targets they were dropped on.
        QuestionFragment fragment = show(activity, state);
        root = fragment.requireView();
        assertSame(root.findViewById(TARGETS[2]), root.findViewById(SOURCES[0]).getParent());
        assertSame(root.findViewById(TARGETS[0]), root.findViewById(SOURCES[1]).getParent());
        swipeLeft(activity, root.findViewById(R.id.question_text));
        // The animation on the root after the swipe is the shake. The question stays unmarked and,
        // with target 1 empty, unanswered.
        assertNotNull(root.getAnimation());
        assertFalse(manager.isMarked(14));
        assertFalse(manager.isAnswered(14));

        drag(activity, root.findViewById(SOURCES[2]), root.findViewById(TARGETS[1]));
        // With all three targets filled, the question counts as answered before any swipe.
        assertTrue(manager.isAnswered(14));
        swipeLeft(activity, root.findViewById(R.id.question_text));
        idle();
        assertTrue(manager.isMarked(14));
        // Marking writes correct as false into the shared state Bundle.
        assertFalse(state.getBoolean("correct"));
        // Water on the electrical-fire target and Carbon dioxide on wood are wrong, and Foam on
        // petrol is right. This gives the wrong, wrong, correct pattern for the icons and target
        // backgrounds.
        int[] icons = {R.drawable.ic_marked_wrong, R.drawable.ic_marked_wrong, R.drawable.ic_marked_correct};
        int[] backgrounds = {R.drawable.drag_and_drop_image_target_wrong, R.drawable.drag_and_drop_image_target_wrong,
                R.drawable.drag_and_drop_image_target_correct};
        for (int i = 0; i < 3; i++)
        {
            assertEquals(icons[i], resourceOf(root.findViewById(VERDICTS[i])));
            ViewGroup target = root.findViewById(TARGETS[i]);
            // The verdict background is read from the last child of each target.
            assertEquals(backgrounds[i], resourceOf((ImageView) target.getChildAt(target.getChildCount() - 1)));
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.expectedColumn).getVisibility());
        // The expected column lists the right answers for the two wrong targets. The third row,
        // already correct, is INVISIBLE rather than GONE, so it keeps its space.
        assertEquals("Carbon dioxide;Water;", texts(root, R.id.expectedText1, R.id.expectedText2));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.expectedFullContainer3).getVisibility());

        // Dragging has stopped
        drag(activity, root.findViewById(SOURCES[0]), root.findViewById(TARGETS[1]));
        // After marking, the drag is ignored and slot 0 stays on target 2.
        assertSame(root.findViewById(TARGETS[2]), root.findViewById(SOURCES[0]).getParent());

        // A question for supervisors only is spoken in English; one tap on a placed answer opens its image
        taps(activity, root.findViewById(SOURCES[0]), 2);
        // Foam is spoken in en_GB although POL was chosen.
        assertEquals("Foam en_GB", spoken());
        taps(activity, root.findViewById(SOURCES[1]), 1);
        ImageDialogFragment image = (ImageDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("answer_dialog");
        // The image dialog receives the answer's media file name under the media argument.
        assertEquals("water.png", image.requireArguments().getString("media"));
    }

    /**
     * commitNow followed by idle, so the fragment's view exists and its posted work has run when
     * this returns.
     */
    static QuestionFragment show(FragmentActivity activity, Bundle state)
    {
        QuestionFragment fragment = QuestionFragment.newInstance(state);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.question_container, fragment).commitNow();
        idle();
        return fragment;
    }

    @Test
    public void dragInThePracticeTestPlacesTheAnswerWithoutTurningThePage()
    {
        Context app = RuntimeEnvironment.getApplication();
        // Every operative question in the test, so its drag-and-drop questions are among them
        CITBUserDatabase.getInstance(app).getWritableDatabase().execSQL("UPDATE dataset.test_types SET question_count = 1000");
        // Starts a practice test directly, chosen by the selection-type extra, not through the
        // home screen.
        QuestionActivity test = Robolectric.buildActivity(QuestionActivity.class, new Intent(app, QuestionActivity.class)
                .putExtra(QuestionActivity.EXTRA_SELECTION_TYPE, QuestionActivity.SELECTION_TYPE_PRACTICE_TEST)).setup().get();
        QuestionManager manager = test.getQuestionManager();
        int last = manager.getQuestionCount() - 1;
        // Walks back from the last question to the nearest drag-and-drop question with exactly
        // three answers. The loop has no lower bound, so it relies on such a question being
        // present.
        while (!CitbQuestionType.DRAG_AND_DROP_IMAGE.code.equals(manager.getQuestion(last).getQuestionType())
                || manager.getQuestion(last).getAnswerCount() != SOURCES.length) last--;
        taps(test, test.findViewById(R.id.question_text), 1);
        test.onGoToQuestion(last);
        idle();
        int page = manager.getCurrentPosition();
        drag(test, test.findViewById(SOURCES[0]), test.findViewById(TARGETS[0]));
        // The drag begins as a sideways move, yet the page position does not change.
        assertEquals(page, manager.getCurrentPosition());
        assertSame(test.findViewById(TARGETS[0]), test.findViewById(SOURCES[0]).getParent());
        // The review list tells the placement and the answer each target wants
        ReviewQuestionListData row = manager.getReviewData().get(last);
        // Counts the arrows (U+2192): n arrows split into n+1 parts, hence length minus one. One
        // placement gives one arrow, and the correct answers give one per answer. split drops
        // trailing empty parts, so an arrow at the very end would not be counted.
        assertEquals(1, row.getAnswersGiven().split("\u2192").length - 1);
        assertEquals(manager.getQuestion(last).getAnswerCount(), row.getCorrectAnswers().split("\u2192").length - 1);

        // The swipe that marks the question leaves it shown
        for (int i = 1; i < SOURCES.length; i++)
        { drag(test, test.findViewById(SOURCES[i]), test.findViewById(TARGETS[i])); }
        swipeLeft(test, test.findViewById(R.id.question_text));
        idle();
        assertTrue(manager.isMarked(last));
        // The marking swipe leaves the page position unchanged as well.
        assertEquals(page, manager.getCurrentPosition());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void answerTextsAutosizeUpToTheSmallTextSizeOnADenseScreen()
    {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        TextViewExtensionsKt.applySmallAutosizing(text);
        // On an xxhdpi screen the autosizing maximum must equal the small text size in pixels,
        // within one pixel.
        assertEquals(text.getResources().getDimension(R.dimen.text_size_small), text.getAutoSizeMaxTextSize(), 1f);
    }

    @Test
    public void markerJudgesEachTargetAndFindsTheExpectedSlot()
    {
        List<TheoryQuestion> fire = QuestionRulesTest.questions(new String[]{"Fire and emergency"});
        // The last Fire and emergency question, with its order fixed to 2, 0, 1 as in the marking
        // test.
        TheoryQuestion question = fire.get(fire.size() - 1);
        question.getAnswerOrdering().clear();
        question.getAnswerOrdering().addAll(Arrays.asList(2, 0, 1));
        // Each entry pairs two indexes. With 0 to 2, 1 to 1 and 2 to 0, all three are right and
        // the expected indexes come back as 2, 1, 0.
        SparseIntArray selection = new SparseIntArray();
        selection.put(0, 2);
        selection.put(1, 1);
        selection.put(2, 0);
        OneToOneSelectionResult result = new OneToOneSelectionMarker().mark(question, selection);
        assertTrue(result.overallResult);
        assertArrayEquals(new int[]{2, 1, 0}, result.expectedAnswersInTargetsIndices);

        // Deleting one entry and changing another leaves only the last result true, and the whole
        // answer is wrong.
        selection.delete(2);
        selection.put(1, 0);
        result = new OneToOneSelectionMarker().mark(question, selection);
        assertFalse(result.overallResult);
        assertArrayEquals(new boolean[]{false, false, true}, result.answersResult);
    }

    @Test
    public void voiceOverLanguageFallsBackToEnglishOnlyForOtherCandidatesQuestions()
    {
        Context context = RuntimeEnvironment.getApplication();
        List<TheoryQuestion> all = QuestionRulesTest.questions(null);
        // Indexes 0, 66 and 68 of all questions are used as a question for everyone, a
        // supervisors-only question and a case study.
        TheoryQuestion forAll = all.get(0), supervisors = all.get(66), caseStudy = all.get(68);
        CITBPreferenceUtils.setVoiceOverLanguage(context, "ROM");
        assertEquals(LanguageTypeImpl.ROM, VariantConfig.getCurrentVoiceoverLanguage(context, forAll));
        // ROM falls back to ENG for the supervisors-only question but not for the other two. WEL
        // is kept even for the supervisors-only question.
        assertEquals(LanguageTypeImpl.ENG, VariantConfig.getCurrentVoiceoverLanguage(context, supervisors));
        assertEquals(LanguageTypeImpl.ROM, VariantConfig.getCurrentVoiceoverLanguage(context, caseStudy));
        CITBPreferenceUtils.setVoiceOverLanguage(context, "WEL");
        assertEquals(LanguageTypeImpl.WEL, VariantConfig.getCurrentVoiceoverLanguage(context, supervisors));
    }
}
