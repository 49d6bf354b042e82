/*
 * Hosts a results screen whose inner frame shows either an overview child (tag "overview") or a
 * review question list (tag "question_list"). Arguments supply the score, review list and verdict
 * flag, and saved state restores which page is showing and the list's saved fragment state.
 * Subclasses create and update the overview; initiateOrUpdateOverview adds it once the child
 * manager exists, and setData then refreshes the header views and both children. The header's text
 * and colour come from passed, correctQuestions and totalQuestions, which subclasses fill in.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import timber.log.Timber;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.ReviewQuestionListData;
import uk.co.dalsanor.constructionskillsbase.ReviewQuestionListFragment;

public abstract class ReportContainerFragment<ScoreData extends Parcelable> extends Fragment implements Swipable {

   /**
    * Keys for saved instance state, private to this class; the protected keys below name the
    * arguments that subclasses write in newInstance.
    */
   private static final String KEY_REPORT_STATE = "is_showing_report_list";
   private static final String KEY_REVIEW_STATE = "review_state";
   protected static final String KEY_SCORE = "session_score";
   protected static final String KEY_REVIEW_DATA = "review_data_list";
   protected static final String KEY_SHOW_VERDICT = "show_verdict";
   public FragmentManager mChildFragmentManager;
   public ScoreData mSessionScore;
   public ArrayList<ReviewQuestionListData> mReviewDataList;
   public Fragment mOverviewFragment;
   /**
    * True while the overview is showing; it starts true and is flipped only by
    * toggleReportOrReviewList.
    */
   public boolean mIsShowingReport = true;
   /**
    * Saved fragment state of the review list, kept so a rebuilt list starts from its earlier
    * state.
    */
   public SavedState mReviewState;
   public boolean mViewsInitialised;
   public boolean showVerdict;
   public boolean passed = false;
   public int correctQuestions;
   public int totalQuestions;
   public View resultsContainer;
   public TextView verdictView;
   public TextView scoreView;

   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      final Bundle args = getArguments();
      if (args != null) {
         mSessionScore = args.getParcelable(KEY_SCORE);
         mReviewDataList = args.getParcelableArrayList(KEY_REVIEW_DATA);
         showVerdict = args.getBoolean(KEY_SHOW_VERDICT);
      }
      if (savedInstanceState != null) {
         mIsShowingReport = savedInstanceState.getBoolean(KEY_REPORT_STATE, true);
         mReviewState = savedInstanceState.getParcelable(KEY_REVIEW_STATE);
      }
      // Cached because the toggle and update methods use it; updatePages returns early until this
      // has run.
      mChildFragmentManager = getChildFragmentManager();
   }

   public void toggleReportOrReviewList() {
      // From the overview, the list replaces it with a back-stack entry so that popBackStack
      // returns to the overview; a list already found by tag is not added again.
      if (mIsShowingReport) {
         Fragment questionList = mChildFragmentManager.findFragmentByTag("question_list");
         if (questionList == null) {
            questionList = createQuestionListFragment(mReviewDataList);
            if (mReviewState != null) {
               questionList.setInitialSavedState(mReviewState);
            }
            mChildFragmentManager.beginTransaction()
                                 .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                                 .replace(R.id.report_inner_fragment, questionList, "question_list")
                                 .addToBackStack(null)
                                 .commit();
         }
      }
      else {
         // The list's state is captured before popping, because the next toggle builds a fresh
         // list that is seeded with it.
         final Fragment backStackFragment = mChildFragmentManager.findFragmentByTag("question_list");
         if (backStackFragment != null) {
            mReviewState = mChildFragmentManager.saveFragmentInstanceState(backStackFragment);
         }
         mChildFragmentManager.popBackStack();
      }
      // The flag flips even when the list already existed and no transaction ran.
      mIsShowingReport = !mIsShowingReport;
      updateReportReviewButton();
   }

   public final void updateReportReviewButton() {
      /*
       * Forces pending fragment transactions to execute immediately so that
       * views pick up the new report/review state
       */
      mChildFragmentManager.executePendingTransactions();
   }

   @Override public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putBoolean(KEY_REPORT_STATE, mIsShowingReport);
      // mReviewState may be null and is stored as it is.
      outState.putParcelable(KEY_REVIEW_STATE, mReviewState);
   }

   public abstract Fragment createOverviewFragment(ScoreData sessionScore);

   public abstract void updateOverview(Fragment overviewFragment, ScoreData sessionScore);

   public Fragment createQuestionListFragment(ArrayList<ReviewQuestionListData> reviewDataList) {
      return ReviewQuestionListFragment.newInstance(reviewDataList);
   }

   public void initiateOrUpdateOverview() {
      // A null score is only logged; createOverviewFragment and updateOverview still receive it.
      if (mSessionScore == null) {
         Timber.w("initiateOrUpdateOverview: sessionScore is null!");
      }
      Timber.d("creating report list fragment");
      Fragment overviewFragment = mChildFragmentManager.findFragmentByTag("overview");
      // Looking up by tag avoids adding a second overview after recreation, when the child manager
      // has already restored the earlier one.
      if (overviewFragment == null) {
         final FragmentTransaction ft = mChildFragmentManager.beginTransaction();
         overviewFragment = createOverviewFragment(mSessionScore);
         ft.add(R.id.report_inner_fragment, overviewFragment, "overview");
         ft.commit();
      }
      mOverviewFragment = overviewFragment;
      updateOverview(mOverviewFragment, mSessionScore);
      updateReportReviewButton();
   }

   public boolean hasSessionScore() {
      return mSessionScore != null;
   }

   @Override public boolean canSwipeLeft() {
      return true;
   }

   @Override public boolean canSwipeRight() {
      return false;
   }

   @Override public void setCanSwipeLeft(boolean can) {
   }

   @Override public void setCanSwipeRight(boolean can) {
   }

   public void onUpdateView() {
      if (!mViewsInitialised || !isAdded()) {
         return;
      }
      // With no questions there is no meaningful score such as 0/0, so the header keeps its old
      // content.
      if (totalQuestions <= 0) {
         return; // skip updating view if data is invalid
      }
      final Context context = getContext();
      if (context == null) {
         return;
      }
      final int colour;
      // With a verdict the header is green or red according to passed; without one it is grey and
      // the verdict text is hidden. The score then reads correct over total, e.g. 7 and 10 through
      // x_slash_y.
      if (showVerdict) {
         if (passed) {
            colour = ContextCompat.getColor(context, R.color.citb_green);
            verdictView.setText("LITE test passed");
         }
         else {
            colour = ContextCompat.getColor(context, R.color.citb_red);
            verdictView.setText("LITE test failed");
         }
      }
      else {
         colour = ContextCompat.getColor(context, R.color.citb_light_grey);
         verdictView.setVisibility(View.GONE);
      }
      resultsContainer.setBackgroundColor(colour);
      scoreView.setText(getString(R.string.x_slash_y, correctQuestions, totalQuestions));
   }

   @Override public void onViewCreated(View v, Bundle savedInstanceState) {
      super.onViewCreated(v, savedInstanceState);
      resultsContainer = v.findViewById(R.id.results_container);
      verdictView = v.findViewById(R.id.results_verdict);
      scoreView = v.findViewById(R.id.results_score);
      // onUpdateView does nothing until this flag is set, so data given earlier shows only on a
      // later call.
      mViewsInitialised = true;
   }

   public void setData(ScoreData sessionScore, ArrayList<ReviewQuestionListData> reviewDataList) {
      mSessionScore = sessionScore;
      // A null list keeps the earlier one, but updatePages still receives the null value.
      if (reviewDataList != null) {
         mReviewDataList = reviewDataList;
      }
      // Which check hasSessionScore applies depends on the subclass; the practice subclass tests
      // its parsed SessionScore.
      if (hasSessionScore()) {
         onUpdateView();
      }
      updatePages(reviewDataList);
   }

   public final void updatePages(final ArrayList<ReviewQuestionListData> reviewDataList) {
      if (mChildFragmentManager == null) {
         return; // not initialised
      }
      // Each child is updated only if present; the list child is cast to
      // ReviewQuestionListFragment.
      final Fragment reportFragment = mChildFragmentManager.findFragmentByTag("overview");
      if (reportFragment != null) {
         updateOverview(reportFragment, mSessionScore);
      }
      final Fragment reviewFragment = mChildFragmentManager.findFragmentByTag("question_list");
      if (reviewFragment != null) {
         ((ReviewQuestionListFragment)reviewFragment).setData(reviewDataList);
      }
   }

   @SuppressWarnings("unused")
   public boolean isShowingOverview() {
      // Same flag as mIsShowingReport, true while the overview is on screen.
      return mIsShowingReport;
   }
}
