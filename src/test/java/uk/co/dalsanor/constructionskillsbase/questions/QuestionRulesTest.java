/*
 * Checks the rules below the screens: the bundled dataset, how QuestionManager steps under each
 * SequenceMode, how markAll scores choices and drag-and-drop placements, and how a question page
 * limits and marks selections. Questions come from the app database through db() and questions().
 * Most tests build a QuestionManager straight from those questions and write answers into each
 * question's state Bundle under the keys the pages use, so markAll and getReviewData read them as
 * if the questions had been answered. The last test uses show() to put real question pages into a
 * QuestionActivity and drives taps, the toast and the picture popup.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.dalsanor.constructionskillsbase.QuestionBookTest.idle;
import static uk.co.dalsanor.constructionskillsbase.QuestionBookTest.mark;

import android.os.Bundle;
import android.os.Parcel;
import android.util.SparseArray;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.BitmaskUtils;
import uk.co.dalsanor.constructionskillsbase.CITBUserDatabase;
import uk.co.dalsanor.constructionskillsbase.CandidateTypeImpl;
import uk.co.dalsanor.constructionskillsbase.QuestionBookTest;
import uk.co.dalsanor.constructionskillsbase.QuestionsTable;
import uk.co.dalsanor.constructionskillsbase.ReviewQuestionListData;
import uk.co.dalsanor.constructionskillsbase.questions.QuestionManager.SequenceMode;
import uk.co.dalsanor.constructionskillsbase.questions.casestudies.CaseStudyQuestion;

/**
 * The rules the question jobs rest on: the dataset, the sequence modes and marking.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionRulesTest
{
    /**
     * The single user database of the Robolectric application; PracticeTestTest reads the sessions
     * table through it as well.
     */
    static CITBUserDatabase db()
    { return CITBUserDatabase.getInstance(RuntimeEnvironment.getApplication()); }

    /**
     * Questions in the named categories; the dataset test passes null to get every question.
     */
    static List<TheoryQuestion> questions(String[] categories)
    { return ((QuestionsTable) db().getDbReferencer().getQuestionsTable()).getQuestionsInCategories(categories); }

    @Test
    public void datasetServesATestForEveryCandidateTypeAndKeepsCaseStudies()
    {
        // For each candidate type, counts the questions whose subset mask includes that type.
        // Every test type open to the candidate must ask exactly 50 questions and have at least
        // that many available.
        List<TheoryQuestion> all = questions(null);
        List<TestTypeEntry> testTypes = db().mTestTypesTable.convertCursorToList(db().mTestTypesTable.query(null, null, null));
        for (CandidateTypeImpl candidate : CandidateTypeImpl.values())
        {
            int count = 0;
            for (TheoryQuestion q : all)
            { if (BitmaskUtils.hasCode(candidate.getMask(), q.getSubsetMask())) count++; }
            for (TestTypeEntry testType : testTypes)
            {
                if (BitmaskUtils.hasCode(candidate.getMask(), testType.candidateMask))
                { assertTrue(candidate + " has " + count, count >= testType.questionCount && testType.questionCount == 50); }
            }
        }
        TheoryQuestion caseStudy = null;
        for (TheoryQuestion q : all)
        {
            // Types with a normal answer list need at least one correct and at least one wrong
            // answer.
            if (CitbQuestionType.findTypeByCode(q.getQuestionType()).normalAnswerList)
                assertTrue(q.getQuestion(), q.getCorrectAnswerCount() >= 1 && q.getCorrectAnswerCount() < q.getAnswerCount());
            if (q instanceof CaseStudyQuestion) caseStudy = q;
        }
        // Writes a case study to a Parcel, rewinds it with setDataPosition(0) and reads it back
        // through TheoryQuestion.CREATOR. The copy must keep its subclass, second answer text and
        // ordering. This needs the dataset to hold at least one case study, or caseStudy stays
        // null.
        Parcel parcel = Parcel.obtain();
        caseStudy.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TheoryQuestion copy = TheoryQuestion.CREATOR.createFromParcel(parcel);
        assertTrue(copy instanceof CaseStudyQuestion);
        assertEquals(caseStudy.getAnswer2().getText(), copy.getAnswer2().getText());
        assertEquals(caseStudy.getAnswerOrdering(), copy.getAnswerOrdering());
    }

    @Test
    public void sequenceModesWalkOnlyTheMatchingQuestions()
    {
        // Five questions: 0, 1 and 3 are viewed, 1 is answered and 4 is flagged. From position 0
        // in FULL mode the next question is 1 and there is no previous one (-1).
        QuestionManager manager = new QuestionManager(questions(null).subList(0, 5), false);
        manager.setViewed(0);
        manager.setViewed(1);
        manager.getQuestionState(1).putBoolean("answered", true);
        manager.setViewed(3);
        manager.setFlagged(4, true);
        assertEquals(1, manager.getNextPosition());
        assertEquals(-1, manager.getPreviousPosition());
        manager.setSequenceMode(SequenceMode.UNSEEN);
        // UNSEEN passes over the viewed 1 and stops at 2. UNANSWERED stops at 3, so an unviewed 2
        // does not count. FLAGGED stops at 4.
        assertEquals(2, manager.getNextPosition());
        manager.setSequenceMode(SequenceMode.UNANSWERED);
        assertEquals(3, manager.getNextPosition());
        manager.setSequenceMode(SequenceMode.FLAGGED);
        assertEquals(4, manager.getNextPosition());
        // Standing on 4, the only flagged question, neither direction finds another, so both
        // return -1.
        manager.setCurrentPosition(4);
        assertEquals(-1, manager.getNextPosition());
        assertEquals(-1, manager.getPreviousPosition());
        // anyQuestionFits follows the flag: true while 4 is flagged and false once it is cleared.
        assertTrue(manager.anyQuestionFits(SequenceMode.FLAGGED));
        manager.setFlagged(4, false);
        assertFalse(manager.anyQuestionFits(SequenceMode.FLAGGED));
    }

    @Test
    public void markAllScoresByPassMarkAndCategoryAndKeepsEarlierMarks()
    {
        // Of fifty questions, 1 to 44 get exactly their correct slots selected and 45 to 48
        // exactly their wrong ones. Selection goes by display slot after the shuffle, and 49 gets
        // no selection. Question 0 counts through its stored mark, so the total is 44 + 1 = 45
        // correct.
        QuestionManager manager = new QuestionManager(questions(null).subList(0, 50), false);
        for (int i = 1; i < 49; i++)
        {
            TheoryQuestion q = manager.getQuestion(i);
            Collections.shuffle(q.getAnswerOrdering());
            boolean[] selected = new boolean[6];
            for (int slot = 0; slot < q.getAnswerCount(); slot++)
            { selected[slot] = (i < 45) == q.getAnswer(q.getAnswerOrdering().get(slot)).isCorrect(); }
            manager.getQuestionState(i).putBooleanArray("selected_answers", selected);
        }
        // Question 0 has no selection; it scores only because markAll keeps an earlier
        // question_state of 2 with correct set.
        manager.getQuestionState(0).putInt("question_state", 2); // marked right by its page
        manager.getQuestionState(0).putBoolean("correct", true);
        SparseArray<String> names = ((QuestionsTable) db().getDbReferencer().getQuestionsTable()).getCategoryNames();
        // Forty-five correct against a pass mark of 45 passes and against 46 fails, so reaching
        // the pass mark is enough.
        SessionScore score = manager.markAll(45, names);
        assertEquals(45, score.getCorrectQuestions());
        assertTrue(score.isPassed());
        assertFalse(manager.markAll(46, names).isPassed());
        int correct = 0, total = 0;
        // Category scores come in the order of the names array and add up to 45 correct of 50.
        for (CategoryScore category : score.getCategoryScoreList())
        {
            assertEquals(names.valueAt(score.getCategoryScoreList().indexOf(category)), category.getCategoryName());
            correct += category.getCorrect();
            total += category.getTotal();
        }
        assertEquals(45, correct);
        assertEquals(50, total);
        // In the review rows, 49 shows none given, 1 shows given answers equal to the correct
        // ones, and 48, given only wrong answers, is not correct.
        List<ReviewQuestionListData> review = manager.getReviewData();
        assertEquals("none", review.get(49).getAnswersGiven());
        assertEquals(review.get(1).getCorrectAnswers(), review.get(1).getAnswersGiven());
        assertFalse(review.get(48).isCorrect());
    }

    @Test
    public void markAllScoresDragAndDropPlacementsByTheirTargets()
    {
        // Uses the last question of that category and fixes its ordering to 2, 0, 1.
        List<TheoryQuestion> fire = questions(new String[]{"Fire and emergency"});
        TheoryQuestion question = fire.get(fire.size() - 1);
        question.getAnswerOrdering().clear();
        question.getAnswerOrdering().addAll(Arrays.asList(2, 0, 1));
        // The same question fills three positions, each with its own state: one full placement,
        // one with a -1 gap, and one with nothing placed.
        QuestionManager manager = new QuestionManager(Arrays.asList(question, question, question), false);
        manager.getQuestionState(0).putIntArray(QuestionFragment.KEY_MULTIPLE_ANSWER_SELECTION, new int[]{2, 1, 0});
        manager.getQuestionState(1).putIntArray(QuestionFragment.KEY_MULTIPLE_ANSWER_SELECTION, new int[]{2, 0, -1});
        // The third question has nothing placed
        SessionScore score = manager.markAll(1, ((QuestionsTable) db().getDbReferencer().getQuestionsTable()).getCategoryNames());
        // With a pass mark of 1, only the full placement at position 0 scores, and its state
        // records it as correct.
        assertEquals(1, score.getCorrectQuestions());
        assertTrue(manager.getQuestionState(0).getBoolean(QuestionFragment.KEY_CORRECT));
    }

    /**
     * Builds a page from the state Bundle and puts it in the host's question container; commitNow
     * makes the view ready before the method returns.
     */
    static QuestionFragment show(QuestionActivity host, Bundle state)
    {
        QuestionFragment fragment = QuestionFragment.newInstance(state);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.question_container, fragment).commitNow();
        return fragment;
    }

    @Test
    public void markingNeedsEnoughAnswersThenShowsRightAndWrong()
    {
        QuestionActivity host = QuestionBookTest.openBook("Health and welfare");
        // The later checks on manager read what the page writes into the state of question 10.
        QuestionManager manager = new QuestionManager(questions(new String[]{"Health and welfare"}), false);
        QuestionFragment two = show(host, manager.getQuestionState(10));
        assertTrue(two.isUserMarkable());
        assertFalse(two.computeQuestion(true));
        // Question 10 takes two answers: after taps on 0 and 1, a tap on 2 is refused with a toast
        // and the selection keeps the first two.
        two.onAnswerClicked(0);
        two.onAnswerClicked(1);
        two.onAnswerClicked(2);
        assertArrayEquals(new boolean[]{true, true, false, false, false, false}, two.getSelectedAnswers());
        assertEquals("Sorry, can't select more answers. Deselect one first.", ShadowToast.getTextOfLatestToast());
        assertTrue(manager.isAnswered(10));
        // Once enough answers are chosen, marking succeeds. With 0 and 1 picked the answer is
        // wrong: 0 and 2 get ticks and 1 gets a cross.
        assertTrue(two.computeQuestion(true));
        assertTrue(manager.isMarked(10));
        assertFalse(manager.getQuestionState(10).getBoolean("correct"));
        assertEquals("✓", mark(two, 0));
        assertEquals("✗", mark(two, 1));
        assertEquals("✓", mark(two, 2));
        // After marking, taps no longer change the selection.
        two.onAnswerClicked(3);
        assertFalse(two.getSelectedAnswers()[3]);

        // Question 12 of this category has a picture. Tapping it opens question_dialog, where
        // choosing row 1 replaces the answer 0 chosen on the page, and closing the dialog carries
        // that choice back to the page.
        manager = new QuestionManager(questions(new String[]{"Working at height"}), false);
        QuestionFragment pictured = show(host, manager.getQuestionState(12));
        pictured.onAnswerClicked(0);
        pictured.mQuestionImageView.performClick();
        idle();
        QuestionDialogFragment popup = (QuestionDialogFragment) host.getSupportFragmentManager().findFragmentByTag("question_dialog");
        ListView answers = popup.mListView;
        answers.performItemClick(answers.getAdapter().getView(1, null, answers), 1, 1);
        popup.requireDialog().findViewById(R.id.button_close).performClick();
        idle();
        assertArrayEquals(new boolean[]{false, true, false, false, false, false}, pictured.getSelectedAnswers());
        assertTrue(pictured.computeQuestion(true));
        assertTrue(manager.getQuestionState(12).getBoolean("correct"));
    }
}
