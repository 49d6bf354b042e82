package uk.co.dalsanor.constructionskillsbase.questions;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.CITBPreferenceUtils;
import uk.co.dalsanor.constructionskillsbase.CITBUserDatabase;
import uk.co.dalsanor.constructionskillsbase.QuestionProgressTable;
import uk.co.dalsanor.constructionskillsbase.QuestionsTable;
import uk.co.dalsanor.imagitechlibrary.PreferenceUtils;
import uk.co.dalsanor.imagitechlibrary.SimpleOnSwipeTouchListener;
import uk.co.dalsanor.mathete.bookpositionpersister.BookPositionPersister;

/**
 * A question session, one page at a time, moved by next/previous or a swipe. Extras: "categories"
 * (category names; "All" means every category) and "selection_type". In the question book
 * ("question_book_view") the questions are shown with their answers, each shown question counts
 * as viewed, and the last page of each book is kept while CITBPreferenceUtils.getSaveBookPage.
 */
public class QuestionActivity extends AppCompatActivity implements GoToQuestionCallbacks
{
    public static final String EXTRA_CATEGORIES = "categories";
    public static final String EXTRA_SELECTION_TYPE = "selection_type";
    public static final String SELECTION_TYPE_BOOK_VIEW = "question_book_view";
    private static final String STATE_POSITION = "position";

    protected QuestionManager questionManager;
    protected String selectionType;
    protected String bookName;
    private SimpleOnSwipeTouchListener pageSwipeListener;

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
        setTitle(bookName);
        questionManager = createQuestionManager(all ? null : categories);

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

            // A drag reports many swipes; only its first turns the page.
            @Override
            public void onSwipeLeft()
            {
                if (!swiped) goToNext();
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

    /** The session's questions: the categories' questions in dataset order, shown with their answers. */
    protected QuestionManager createQuestionManager(String[] categories)
    {
        QuestionsTable table = (QuestionsTable) CITBUserDatabase.getInstance(this).getDbReferencer().getQuestionsTable();
        List<TheoryQuestion> questions = table.getQuestionsInCategories(categories);
        return new QuestionManager(questions == null ? new ArrayList<>() : questions, isBookView());
    }

    protected BookPositionPersister getBookPositionPersister()
    { return new BookPositionPersister(PreferenceUtils.getSharedPreference(this)); }

    public QuestionManager getQuestionManager()
    { return questionManager; }

    /** The fragment for a page: a QuestionFragment for a QuestionPage. */
    protected Fragment createPageFragment(QuestionSessionPage page)
    {
        if (page instanceof QuestionPage)
        { return QuestionFragment.newInstance(questionManager.getQuestionState(((QuestionPage) page).getQuestionIdx())); }
        return null;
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
        if (page instanceof QuestionPage)
        { onQuestionViewed(((QuestionPage) page).getQuestionIdx()); }
        if (isBookView() && CITBPreferenceUtils.getSaveBookPage(this))
        { getBookPositionPersister().put(bookName, position); }
        findViewById(R.id.button_previous).setEnabled(questionManager.getPreviousPosition() >= 0);
        findViewById(R.id.button_next).setEnabled(questionManager.getNextPosition() >= 0);
    }

    protected void onQuestionViewed(int questionIdx)
    {
        questionManager.setViewed(questionIdx);
        QuestionProgressTable progress = (QuestionProgressTable) CITBUserDatabase.getInstance(this).getDbReferencer().getQuestionProgressTable();
        progress.setViewed(questionManager.getQuestion(questionIdx).getId());
    }

    public void goToNext()
    {
        int position = questionManager.getNextPosition();
        if (position >= 0) showPage(position);
    }

    public void goToPrevious()
    {
        int position = questionManager.getPreviousPosition();
        if (position >= 0) showPage(position);
    }

    @Override
    public void onGoToQuestion(int questionManagerPosition)
    { showPage(questionManager.getPageOfQuestion(questionManagerPosition)); }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        pageSwipeListener.onTouch(null, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, questionManager.getCurrentPosition());
    }
}
