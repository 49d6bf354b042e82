/*
 * Shows the practice-session report. newInstance packs a score Bundle, a review list and a verdict
 * flag into the arguments, the base class unpacks them in onCreate, and onActivityCreated pushes
 * them through setData before creating or updating the overview child. setData reads a
 * SessionScore out of the Bundle under "session_score" and copies its correct, total and pass
 * values into the base fields that the results header displays. Swiping is disabled in both
 * directions.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import timber.log.Timber;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.ReviewQuestionListData;

public class PracticeReportContainerFragment extends ReportContainerFragment<Bundle> implements BackToQuestionsScreen {

   /**
    * A null score or review list is logged as a warning but still stored, so the fragment can be
    * created without results.
    */
   public static PracticeReportContainerFragment newInstance(@Nullable Bundle sessionScore, @Nullable ArrayList<ReviewQuestionListData> reviewDataList, boolean showVerdict) {
      Timber.d("newInstance called");
      final PracticeReportContainerFragment f = new PracticeReportContainerFragment();
      final Bundle args = new Bundle();
      if (sessionScore == null) {
         Timber.w("sessionScore is null!");
      }
      args.putParcelable(ReportContainerFragment.KEY_SCORE, sessionScore);
      if (reviewDataList == null) {
         Timber.w("reviewDataList is null!");
      }
      args.putParcelableArrayList(ReportContainerFragment.KEY_REVIEW_DATA, reviewDataList);
      args.putBoolean(ReportContainerFragment.KEY_SHOW_VERDICT, showVerdict);
      f.setArguments(args);
      return f;
   }

   public SessionScore mScore;

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_practice_report_container, container, false);
   }

   @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // setData reads from the score Bundle, so it runs only when both arguments arrived; the
      // overview is still created either way.
      if (mSessionScore != null && mReviewDataList != null) {
         setData(mSessionScore, mReviewDataList);
      }
      initiateOrUpdateOverview();
   }

   @Override public void setData(Bundle sessionScore, ArrayList<ReviewQuestionListData> reviewDataList) {
      // When the Bundle holds no SessionScore, mScore becomes null and the three counters keep
      // their previous values.
      mScore = sessionScore.getParcelable("session_score");
      if (mScore != null) {
         correctQuestions = mScore.getCorrectQuestions();
         totalQuestions = mScore.getTotalQuestions();
         passed = mScore.isPassed();
      }
      // Runs after the counters are copied because the base setData may call onUpdateView, which
      // reads them; hasSessionScore there tests mScore here, not the Bundle.
      super.setData(sessionScore, reviewDataList);
   }

   @Override public boolean hasSessionScore() {
      return mScore != null;
   }

   @Override public boolean canSwipeLeft() {
      return false;
   }

   @Override public boolean canSwipeRight() {
      return false;
   }

   @Override public Fragment createOverviewFragment(Bundle sessionScore) {
      Fragment overview;
      // Without a score an empty results fragment is made; otherwise the inner SessionScore is
      // passed on, and it may itself be null.
      if (sessionScore == null) {
         overview = new BasicResultsFragment();
      }
      else {
         overview = BasicResultsFragment.newInstance(sessionScore.getParcelable("session_score"));
      }
      return overview;
   }

   @Override public void updateOverview(Fragment overviewFragment, Bundle sessionScore) {
      // Only a PracticeReportOverviewFragment receives the Bundle; other overview types are left
      // unchanged.
      if (overviewFragment instanceof PracticeReportOverviewFragment) {
         ((PracticeReportOverviewFragment) overviewFragment).setData(sessionScore);
      }
   }
}
