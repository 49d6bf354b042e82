/*
 * Runs the home screen. onCreate wires seven buttons to onClick, which logs each press and then
 * opens the matching screen, shares the app or starts the support flow. Contact-us goes straight
 * to showContactUs when hasContactDetails holds. Otherwise it shows
 * NoContactDetailsDialogFragment, whose later ContactUsViewModel event reaches showContactUs
 * through the observer set up in onCreate.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.questions.QuestionActivity;
import uk.co.dalsanor.constructionskillsbase.support.ContactUsViewModel;
import uk.co.dalsanor.constructionskillsbase.support.NoContactDetailsDialogFragment;
import uk.co.dalsanor.constructionskillsbase.support.SupportUiApi;
import uk.co.dalsanor.constructionskillsbase.support.ZendeskSupportUiApi;
import uk.co.dalsanor.constructionskillsbase.telemetry.TelemetricConsentDialogFragment;
import uk.co.dalsanor.constructionskillsbase.telemetry.TelemetryHelperKt;
import uk.co.dalsanor.constructionskillsbase.util.TextUtils;

/**
 * The home screen: one button per job. The consent dialog is shown until the user has chosen.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * The website button opens this in CITBWebActivity through the "url" extra.
     */
    public static final String PARTNER_SITE_URL = "https://partner-site.example/";

    /**
     * One support API per activity instance, shared by contact-us, help articles and the update
     * badge.
     */
    private final SupportUiApi supportUiApi = new ZendeskSupportUiApi();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : new int[]{R.id.button_question_book, R.id.button_practice_test, R.id.button_your_details, R.id.button_website,
                R.id.button_share_app, R.id.button_contact_us, R.id.button_help_articles})
        { findViewById(id).setOnClickListener(this); }
        // NoContactDetailsDialogFragment fires this once the details are stored
        ViewModelProviders.of(this).get(ContactUsViewModel.class).showContactUs
                .observe(this, event -> showContactUs());

        App app = (App) getApplication();
        // After recreation, a dialog that was showing is restored by the fragment manager, so a
        // new one is only created on a fresh start while no consent choice is recorded.
        if (savedInstanceState == null && !app.telemetryManager.getHasConsentChoice())
        { new TelemetricConsentDialogFragment().show(getSupportFragmentManager(), "telemetric_consent"); }
    }

    @Override
    public void onClick(View v)
    {
        // Logging comes before the dispatch, so every wired button is logged whichever branch
        // runs.
        TelemetryHelperKt.logNavigationButtonEvent(v, this);
        int id = v.getId();
        if (id == R.id.button_question_book)
        { startActivity(new Intent(this, BookCategoryActivity.class)); }
        else if (id == R.id.button_practice_test)
        {
            // VariantConfig supplies the activity class, and the extra tells it to select a
            // practice test.
            startActivity(new Intent(this, VariantConfig.getQuestionActivityClass())
                    .putExtra(QuestionActivity.EXTRA_SELECTION_TYPE, QuestionActivity.SELECTION_TYPE_PRACTICE_TEST));
        }
        else if (id == R.id.button_your_details)
        { startActivity(new Intent(this, VariantConfig.getRegistrationActivityClass())); }
        else if (id == R.id.button_website)
        { startActivity(new Intent(this, CITBWebActivity.class).putExtra("url", PARTNER_SITE_URL)); }
        else if (id == R.id.button_share_app)
        { CitbShareHelperKt.shareApp(this); }
        else if (id == R.id.button_contact_us)
        {
            boolean hasContactDetails = hasContactDetails();
            // The support API is initialised with the current details flag before either branch,
            // because showContactUs may run now or after the dialog.
            supportUiApi.init(this, hasContactDetails);
            if (hasContactDetails)
            { showContactUs(); }
            else
            { new NoContactDetailsDialogFragment().show(getSupportFragmentManager(), "no_contact_details"); }
        }
        else if (id == R.id.button_help_articles)
        { supportUiApi.showHelpArticles(getApplicationContext()); }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on each resume, so the badge picks up updates made while the screen was away; an
        // error only logs and leaves the badge as it was.
        supportUiApi.hasTicketUpdates().subscribe(
                hasUpdates -> findViewById(R.id.ticket_updates).setVisibility(hasUpdates ? View.VISIBLE : View.GONE),
                error -> Timber.w(error, "Couldn't check for ticket updates"));
    }

    /** A stored forename or surname, and an email. */
    private boolean hasContactDetails()
    {
        // Needs at least one name plus an email. A surname with an empty forename and an email
        // gives true, and any case without an email gives false.
        return !(TextUtils.isEmpty(CITBPreferenceUtils.getForename(this))
                && TextUtils.isEmpty(CITBPreferenceUtils.getSurname(this)))
                && !TextUtils.isEmpty(CITBPreferenceUtils.getEmail(this));
    }

    /** Opens the request form, or the request list once there are tickets. */
    private void showContactUs()
    {
        // Read again here, because the dialog may have just stored the details.
        boolean hasContactDetails = hasContactDetails();
        // hasAnyTickets runs on the IO scheduler and its result comes back on the main thread,
        // where startActivity is called with the intent for that state.
        supportUiApi.hasAnyTickets()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(hasAnyTickets -> startActivity(
                                supportUiApi.getSupportIntent(this, hasContactDetails, hasAnyTickets)),
                        error -> Timber.w(error, "Couldn't check for tickets"));
    }
}
