package uk.co.dalsanor.constructionskillsbase.questions;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.CITBPreferenceUtils;
import uk.co.dalsanor.constructionskillsbase.CITBUserDatabase;
import uk.co.dalsanor.constructionskillsbase.CandidatePreferencesImpl;
import uk.co.dalsanor.constructionskillsbase.CandidateTypeImpl;
import uk.co.dalsanor.constructionskillsbase.QuestionProgressTable;
import uk.co.dalsanor.constructionskillsbase.QuestionsTable;
import uk.co.dalsanor.constructionskillsbase.Session;
import uk.co.dalsanor.constructionskillsbase.SessionsTable;
import uk.co.dalsanor.constructionskillsbase.questions.QuestionManager.SequenceMode;
import uk.co.dalsanor.imagitechlibrary.PreferenceUtils;
import uk.co.dalsanor.imagitechlibrary.SimpleOnSwipeTouchListener;
import uk.co.dalsanor.mathete.bookpositionpersister.BookPositionPersister;

/**
 * A question session, one page at a time, moved by next/previous or a swipe. Extras: "categories"
 * (category names; "All" means every category) and "selection_type". In the question book
 * ("question_book_view") the questions are shown with their answers, each shown question counts
 * as viewed, and the last page of each book is kept while CITBPreferenceUtils.getSaveBookPage.
 * The practice test ("practice_test") asks the stored candidate type's test (OPERATIVE when none
 * is stored) with answers in random order, then the review page; a left swipe marks an unmarked
 * question instead of turning the page. Mark all shows the report and saves the Session.
 */
public class QuestionActivity extends AppCompatActivity implements GoToQuestionCallbacks, MarkAllDialogFragment.OnInteractionListener
{
    public static final String EXTRA_CATEGORIES = "categories";
    public static final String EXTRA_SELECTION_TYPE = "selection_type";
    public static final String SELECTION_TYPE_BOOK_VIEW = "question_book_view";
    public static final String SELECTION_TYPE_PRACTICE_TEST = "practice_test";
    private static final String TAG_MARK_ALL = "mark_all";
    private static final String TAG_REPORT = "report";
    /** The page after the test's questions: the in-test review grid. */
    private static final QuestionSessionPage REVIEW_PAGE = new QuestionSessionPage() {};
    private static final String STATE_POSITION = "position";

    protected QuestionManager questionManager;
    protected String selectionType;
    protected String bookName;
    private SimpleOnSwipeTouchListener pageSwipeListener;
    /** Whether the page-swipe listener follows the gesture under way. */
    private boolean pageSwipeFollows;
    private QuestionSwipeToMarkListener markSwipeListener;
    protected TestTypeEntry testType;
    private long startTime;
    private long totalTime;
    private Bundle sessionScore;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        selectionType = getIntent().getStringExtra(EXTRA_SELECTION_TYPE);
        String[] categories = getIntent().getStringArrayExtra(EXTRA_CATEGORIES);
        boolean all = categories == null || Arrays.asList(categories).contains("All");
        bookName = all ? "All" : categories[0];
        setTitle(isPracticeTest() ? getString(R.string.button_practice_test) : bookName);
        questionManager = createQuestionManager(all ? null : categories);
        startTime = SystemClock.elapsedRealtime();
        MarkAllDialogFragment markAll = (MarkAllDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_MARK_ALL);
        if (markAll != null) markAll.setListener(this);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks()
        {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state)
            {
                if (f instanceof ExamInTestReviewFragment) refreshReviewPage((ExamInTestReviewFragment) f);
            }
        }, false);

        findViewById(R.id.button_next).setOnClickListener(v -> goToNext());
        findViewById(R.id.button_previous).setOnClickListener(v -> goToPrevious());
        View container = findViewById(R.id.question_container);
        pageSwipeListener = new SimpleOnSwipeTouchListener(container)
        {
            private boolean swiped;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) swiped = false;
                return super.onTouch(view, motionEvent);
            }

            // A drag reports many swipes; only its first turns the page. On an unmarked test
            // question the swipe marks it (markSwipeListener) instead.
            @Override
            public void onSwipeLeft()
            {
                if (!swiped && !isUnmarkedTestQuestion()) goToNext();
                swiped = true;
            }

            @Override
            public void onSwipeRight()
            {
                if (!swiped) goToPrevious();
                swiped = true;
            }
        };

        int position = 0;
        if (savedInstanceState != null)
        { position = savedInstanceState.getInt(STATE_POSITION); }
        else if (isBookView() && CITBPreferenceUtils.getSaveBookPage(this))
        { position = getBookPositionPersister().get(bookName); }
        int pageCount = questionManager.getPages().size();
        showPage(pageCount == 0 ? -1 : Math.max(0, Math.min(position, pageCount - 1)));
    }

    public boolean isBookView()
    { return SELECTION_TYPE_BOOK_VIEW.equals(selectionType); }

    public boolean isPracticeTest()
    { return SELECTION_TYPE_PRACTICE_TEST.equals(selectionType); }

    /**
     * The session's questions: the categories' questions in dataset order, shown with their
     * answers; in the practice test the candidate type's test, then the review page.
     */
    protected QuestionManager createQuestionManager(String[] categories)
    {
        QuestionsTable table = (QuestionsTable) CITBUserDatabase.getInstance(this).getDbReferencer().getQuestionsTable();
        if (isPracticeTest())
        {
            if (CandidatePreferencesImpl.getCandidateDisplayedNameOrNull(this) == null)
            { CandidatePreferencesImpl.setCandidateMaskByDisplayedName(this, CandidateTypeImpl.OPERATIVE.getDisplayedName()); }
            int mask = CandidateTypeImpl.findByDisplayedNameOrNull(CandidatePreferencesImpl.getCandidateDisplayedNameOrNull(this)).getMask();
            testType = CITBUserDatabase.getInstance(this).mTestTypesTable.getForCandidate(mask);
            List<TheoryQuestion> questions = table.getRandomQuestions(mask, testType.questionCount);
            for (TheoryQuestion question : questions)
            { Collections.shuffle(question.getAnswerOrdering()); }
            QuestionManager manager = new QuestionManager(questions, false);
            manager.getPages().add(REVIEW_PAGE);
            return manager;
        }
        List<TheoryQuestion> questions = table.getQuestionsInCategories(categories);
        return new QuestionManager(questions == null ? new ArrayList<>() : questions, isBookView());
    }

    protected BookPositionPersister getBookPositionPersister()
    { return new BookPositionPersister(PreferenceUtils.getSharedPreference(this)); }

    public QuestionManager getQuestionManager()
    { return questionManager; }

    /** The fragment for a page: a QuestionFragment for a QuestionPage, the review grid for the review page. */
    protected Fragment createPageFragment(QuestionSessionPage page)
    {
        if (page instanceof QuestionPage)
        { return QuestionFragment.newInstance(questionManager.getQuestionState(((QuestionPage) page).getQuestionIdx())); }
        if (page == REVIEW_PAGE)
        { return new ExamInTestReviewFragment(); }
        return null;
    }

    private Fragment currentPage()
    { return getSupportFragmentManager().findFragmentById(R.id.question_container); }

    private boolean isUnmarkedTestQuestion()
    {
        Fragment page = currentPage();
        return page instanceof QuestionFragment && ((QuestionFragment) page).isUserMarkable()
                && ((QuestionFragment) page).mQuestionState != QuestionFragment.STATE_MARKED;
    }

    /** Whether a Swipable page lets the user leave it forwards (a left swipe) or back. */
    private boolean canLeavePage(boolean forwards)
    {
        Fragment page = currentPage();
        return !(page instanceof Swipable) || (forwards ? ((Swipable) page).canSwipeLeft() : ((Swipable) page).canSwipeRight());
    }

    /** Shows the page at this position; a question shown counts as viewed. */
    public void showPage(int position)
    {
        List<QuestionSessionPage> pages = questionManager.getPages();
        ((TextView) findViewById(R.id.question_position)).setText(getString(R.string.question_position, position + 1, pages.size()));
        if (position < 0)
        { return; }
        questionManager.setCurrentPosition(position);
        QuestionSessionPage page = pages.get(position);
        Fragment fragment = createPageFragment(page);
        if (fragment != null)
        { getSupportFragmentManager().beginTransaction().replace(R.id.question_container, fragment).commit(); }
        markSwipeListener = isPracticeTest() && fragment instanceof NormalQuestionFragment
                ? new QuestionSwipeToMarkListener((NormalQuestionFragment) fragment, findViewById(R.id.question_container)) : null;
        if (page instanceof QuestionPage)
        { onQuestionViewed(((QuestionPage) page).getQuestionIdx()); }
        if (isBookView() && CITBPreferenceUtils.getSaveBookPage(this))
        { getBookPositionPersister().put(bookName, position); }
        updateNavigation();
    }

    private void updateNavigation()
    {
        findViewById(R.id.button_previous).setEnabled(sessionScore == null && questionManager.getPreviousPosition() >= 0);
        findViewById(R.id.button_next).setEnabled(sessionScore == null && questionManager.getNextPosition() >= 0);
        invalidateOptionsMenu();
    }

    /** Hands the review grid the questions' states and the filters that any question fits. */
    private void refreshReviewPage(ExamInTestReviewFragment review)
    {
        int viewed = 0;
        for (int i = 0; i < questionManager.getQuestionCount(); i++)
        { if (questionManager.isViewed(i)) viewed++; }
        SequenceMode mode = questionManager.getSequenceMode();
        review.setData(viewed * 100 / Math.max(1, questionManager.getQuestionCount()), questionManager.getQuestionStates());
        // FULL unchecks every filter toggle; the mode's own toggle is checked next.
        review.updateUiWithSequence(SequenceMode.FULL, false, false, false);
        review.updateUiWithSequence(mode, mode == SequenceMode.UNSEEN || questionManager.anyQuestionFits(SequenceMode.UNSEEN),
                mode == SequenceMode.UNANSWERED || questionManager.anyQuestionFits(SequenceMode.UNANSWERED),
                mode == SequenceMode.FLAGGED || questionManager.anyQuestionFits(SequenceMode.FLAGGED));
    }

    /** Switches next and previous to walk only this mode's questions, or back to all of them. */
    private void toggleSequenceMode(SequenceMode mode)
    {
        questionManager.setSequenceMode(questionManager.getSequenceMode() == mode ? SequenceMode.FULL : mode);
        if (currentPage() instanceof ExamInTestReviewFragment) refreshReviewPage((ExamInTestReviewFragment) currentPage());
        updateNavigation();
    }

    public void toggleShowUnseen()
    { toggleSequenceMode(SequenceMode.UNSEEN); }

    public void toggleShowUnanswered()
    { toggleSequenceMode(SequenceMode.UNANSWERED); }

    public void toggleShowFlagged()
    { toggleSequenceMode(SequenceMode.FLAGGED); }

    protected void onQuestionViewed(int questionIdx)
    {
        questionManager.setViewed(questionIdx);
        QuestionProgressTable progress = (QuestionProgressTable) CITBUserDatabase.getInstance(this).getDbReferencer().getQuestionProgressTable();
        progress.setViewed(questionManager.getQuestion(questionIdx).getId());
    }

    public void goToNext()
    {
        int position = questionManager.getNextPosition();
        if (position >= 0 && canLeavePage(true)) showPage(position);
    }

    public void goToPrevious()
    {
        int position = questionManager.getPreviousPosition();
        if (position >= 0 && canLeavePage(false)) showPage(position);
    }

    @Override
    public void onGoToQuestion(int questionManagerPosition)
    { showPage(questionManager.getPageOfQuestion(questionManagerPosition)); }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // An unmarked drag-and-drop question keeps sideways drags for its answers: it marks on a
        // left swipe itself, and Previous still goes back. Decided at the gesture's first touch, so
        // the swipe that marks the question does not also turn the page.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        { pageSwipeFollows = !(isUnmarkedTestQuestion() && currentPage() instanceof DragAndDropImageQuestionFragment); }
        if (pageSwipeFollows) pageSwipeListener.onTouch(null, ev);
        if (markSwipeListener != null) markSwipeListener.onTouch(null, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (isPracticeTest()) getMenuInflater().inflate(R.menu.practice_test, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /** Review, Flag and Mark all while the test runs; Review answers and Print on the report. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        if (isPracticeTest())
        {
            QuestionSessionPage page = questionManager.getPages().get(questionManager.getCurrentPosition());
            menu.findItem(R.id.menu_review).setVisible(sessionScore == null && page != REVIEW_PAGE);
            menu.findItem(R.id.menu_flag).setVisible(sessionScore == null && page instanceof QuestionPage)
                    .setChecked(page instanceof QuestionPage && questionManager.isFlagged(((QuestionPage) page).getQuestionIdx()));
            menu.findItem(R.id.menu_mark_all).setVisible(sessionScore == null);
            menu.findItem(R.id.menu_review_answers).setVisible(sessionScore != null);
            menu.findItem(R.id.menu_print).setVisible(sessionScore != null);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        { finish(); }
        else if (id == R.id.menu_review)
        { showPage(questionManager.getPages().indexOf(REVIEW_PAGE)); }
        else if (id == R.id.menu_flag)
        {
            QuestionSessionPage page = questionManager.getPages().get(questionManager.getCurrentPosition());
            if (page instanceof QuestionPage)
            {
                int idx = ((QuestionPage) page).getQuestionIdx();
                questionManager.setFlagged(idx, !questionManager.isFlagged(idx));
                invalidateOptionsMenu();
            }
        }
        else if (id == R.id.menu_mark_all)
        {
            MarkAllDialogFragment dialog = new MarkAllDialogFragment();
            dialog.setListener(this);
            dialog.show(getSupportFragmentManager(), TAG_MARK_ALL);
        }
        else if (id == R.id.menu_review_answers)
        { ((PracticeReportContainerFragment) getSupportFragmentManager().findFragmentByTag(TAG_REPORT)).toggleReportOrReviewList(); }
        else if (id == R.id.menu_print)
        { new ResultsPrinter().printResults(this); }
        else
        { return super.onOptionsItemSelected(item); }
        return true;
    }

    /** Marks every question, stops the clock, saves the Session and shows the report. */
    @Override
    public void onMarkAllDialog_confirm()
    {
        totalTime = (SystemClock.elapsedRealtime() - startTime) / 1000;
        SessionScore score = questionManager.markAll(testType.passMark,
                ((QuestionsTable) CITBUserDatabase.getInstance(this).getDbReferencer().getQuestionsTable()).getCategoryNames());
        sessionScore = new Bundle();
        sessionScore.putParcelable(ReportContainerFragment.KEY_SCORE, score);
        ((SessionsTable) CITBUserDatabase.getInstance(this).getDbReferencer().getSessionsTable()).addItem(new Session(0, System.currentTimeMillis(),
                testType.id, score.getCorrectQuestions(), score.getTotalQuestions(), score.isPassed(), totalTime));
        markSwipeListener = null;
        getSupportFragmentManager().beginTransaction().replace(R.id.question_container,
                PracticeReportContainerFragment.newInstance(sessionScore, questionManager.getReviewData(), true), TAG_REPORT).commit();
        updateNavigation();
    }

    /** The score Bundle ("session_score"), null before the test is marked. */
    public Bundle getSessionScore()
    { return sessionScore; }

    /** Seconds from the start to Mark all (so far, before it). */
    public long getTotalTime()
    { return sessionScore != null ? totalTime : (SystemClock.elapsedRealtime() - startTime) / 1000; }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, questionManager.getCurrentPosition());
    }
}
