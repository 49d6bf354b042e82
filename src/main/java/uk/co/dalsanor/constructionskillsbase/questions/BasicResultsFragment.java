/*
 * Fills a results screen with the exam date, test type, time taken, the candidate's name and
 * email, and pass-or-fail extras. onResume rebuilds all of it each time the fragment comes back by
 * calling createUserDetailsForm, which ends by calling addExtraTextAndButtonsIfApplicable. Both
 * are static and take the root view and the hosting QuestionActivity. The activity's stored
 * session score decides whether the fail panel and its two link buttons appear.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.CITBPreferenceUtils;
import uk.co.dalsanor.constructionskillsbase.CandidatePreferencesImpl;

public class BasicResultsFragment extends Fragment implements OverviewSubscreen {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle) {
        return inflater.inflate(R.layout.fragment_basic_overview_results, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // requireView and requireActivity throw if the view or the host is gone, and the host must
        // be a QuestionActivity or the cast fails.
        View v = requireView();
        QuestionActivity questionActivity = (QuestionActivity) requireActivity();
        createUserDetailsForm(v, questionActivity);
    }

    public static void addExtraTextAndButtonsIfApplicable(View topDecorView, final QuestionActivity questionActivity) {
        Bundle b = questionActivity.getSessionScore();
        final TextView extraText = topDecorView.findViewById(R.id.extraText);
        // Nothing on screen changes when the activity has no score bundle.
        if (b != null) {
            SessionScore sessionScore = b.getParcelable("session_score");

            String extraTextString;
            // A missing score inside the bundle counts as not failed, so the fail panel is hidden.
            boolean didFail = sessionScore != null && !sessionScore.isPassed();
            final View failContainer = topDecorView.findViewById(R.id.fail_container);

            if(didFail) {
                // The fail panel is optional in the layout; when it is present, both buttons open
                // a web address in whatever app handles ACTION_VIEW.
                if(failContainer != null) {
                    failContainer.setVisibility(View.VISIBLE);
                    failContainer.findViewById(R.id.button_app_link).setOnClickListener(
                            v -> questionActivity.startActivity(
                                new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper&hl=en_GB"))));
                    failContainer.findViewById(R.id.button_more_resources).setOnClickListener(
                            v -> questionActivity.startActivity(
                                    new Intent(Intent.ACTION_VIEW)
                                            .setData(Uri.parse("https://shop.example"))));
                }
                // On failure the fail text is put in front of the shared extra text.
                extraTextString = questionActivity.getString(R.string.lite_failed_description_text) + questionActivity.getString(R.string.lite_extra_description_text);

            } else {
                if(failContainer != null) {
                    failContainer.setVisibility(View.GONE);
                }
                extraTextString = questionActivity.getString(R.string.lite_extra_description_text);

            }
            // The strings are parsed as HTML in legacy mode, and the link movement method makes
            // any links in them tappable.
            extraText.setText(HtmlCompat.fromHtml("<html><body>" + extraTextString + "</body></html>", 0));

            extraText.setMovementMethod(LinkMovementMethod.getInstance());

        }

    }
    public static void createUserDetailsForm(View topDecorView, final QuestionActivity questionActivity) {
        String dateFormat = "dd/MM/yyyy";

        DateTimeFormatter dtf = DateTimeFormatter.ofPattern(dateFormat);
        // The date is the device's current date, formatted as day/month/four-digit year, and it
        // refreshes on every resume.
        LocalDate now = LocalDate.now();
        String formattedDate = dtf.format(now);

        TextView dateTv = topDecorView.findViewById(R.id.examResultDate);
        dateTv.setText("Date: " + formattedDate);

        // The test type is the candidate's displayed name with " LITE" appended.
        String testType = CandidatePreferencesImpl.getCandidateDisplayedNameOrNull(questionActivity);
        testType += " LITE";
        TextView typeTv = topDecorView.findViewById(R.id.examResultTestType);
        typeTv.setText("Test type: " + testType);

        // formatElapsedTime treats the value as seconds: 754 gives "12:34" and 3725 gives
        // "1:02:05".
        String timeTaken = DateUtils.formatElapsedTime(questionActivity.getTotalTime());

        TextView timeTakenTv = topDecorView.findViewById(R.id.examResultTimeTaken);
        timeTakenTv.setText("Time taken: " + timeTaken);

        TextView nameReceiverTv = topDecorView.findViewById(R.id.examResultName);
        String forename = CITBPreferenceUtils.getForename(questionActivity);
        String surname = CITBPreferenceUtils.getSurname(questionActivity);

        boolean isForenameAvailable = !TextUtils.isEmpty(forename);
        boolean isSurnameAvailable = !TextUtils.isEmpty(surname);

        // Both names give "forename surname", only one gives that one alone, and neither hides the
        // line.
        if((isForenameAvailable || isSurnameAvailable)) {
            if(isForenameAvailable && isSurnameAvailable) {
                forename += " " + surname;
            } else if(!isForenameAvailable) {
                forename = surname;
            }
            nameReceiverTv.setVisibility(View.VISIBLE);
            nameReceiverTv.setText("Name: " + forename);
        } else {
            nameReceiverTv.setVisibility(View.GONE);
        }

        String email = CITBPreferenceUtils.getEmail(questionActivity);

        TextView emailReceiverTv = topDecorView.findViewById(R.id.examResultEmail);
        // The email line is shown only for a non-empty email.
        if(!TextUtils.isEmpty(email)) {
            emailReceiverTv.setVisibility(View.VISIBLE);
            emailReceiverTv.setText("Email: " + email);
        } else {
            emailReceiverTv.setVisibility(View.GONE);
        }

        addExtraTextAndButtonsIfApplicable(topDecorView, questionActivity);

    }

    public static BasicResultsFragment newInstance(SessionScore score) {
        Bundle b = new Bundle();
        // The score is stored in the arguments under "session_score".
        b.putParcelable("session_score", score);
        BasicResultsFragment subscreenFragment = new BasicResultsFragment();
        subscreenFragment.setArguments(b);
        return subscreenFragment;
    }

}
