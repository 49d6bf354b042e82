/*
 * Robolectric tests of the your-details screen, OperativesRegistrationActivity, opened from the
 * home screen. Each test fills in fields, leaves the screen, then checks what was saved to
 * preferences and which registration posts reached a local FormPostServer. The server's address
 * goes into the registration.url system property, and AsyncTask work is made to run on the calling
 * thread, so any post has completed by the time leave returns. stopServer clears the property and
 * stops the server after each test so no test sees another's server.
 */
package uk.co.dalsanor.constructionskillsbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.FormPostServer;
import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.citb.operatives.base.OperativesRegistrationActivity;
import uk.co.dalsanor.imagitechlibrary.PreferenceUtils;
import uk.co.dalsanor.mathete.bookpositionpersister.BookPositionPersister;

@RunWith(RobolectricTestRunner.class)
public class YourDetailsTest
{
    /**
     * Set by startServerWithTracking. It stays null in a test that never calls that method, which
     * stopServer allows for.
     */
    private FormPostServer server;

    @After
    public void stopServer()
    {
        System.clearProperty("registration.url");
        if (server != null)
        { server.stop(); }
    }

    /**
     * Advances the main looper clock by 100 ms as well as running due tasks, so work delayed
     * within that window also runs.
     */
    private static void idle()
    { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }

    /**
     * Returns the controller rather than the activity, so callers can drive its later lifecycle
     * steps.
     */
    private static ActivityController<OperativesRegistrationActivity> openFromHome()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_your_details).performClick();
        ActivityController<OperativesRegistrationActivity> details = Robolectric.buildActivity(
                OperativesRegistrationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return details;
    }

    /**
     * finish comes before pause, stop and destroy, so the activity is already finishing as it
     * leaves. The checks of saved details and posts come only after this returns.
     */
    private static void leave(ActivityController<OperativesRegistrationActivity> details)
    {
        details.get().finish();
        details.pause().stop().destroy();
        idle();
    }

    /** Registration posts go to a stand-in server, run at once, with in-app tracking on. */
    private App startServerWithTracking() throws Exception
    {
        // Port 0 lets the server take any free port; getUrl then reports the address actually
        // chosen.
        server = new FormPostServer(0);
        System.setProperty("registration.url", server.getUrl() + FormPostServer.REGISTRATION_PATH);
        // Runs every AsyncTask on the calling thread at once, so a post finishes inside the
        // lifecycle call that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        App app = (App) RuntimeEnvironment.getApplication();
        app.telemetryManager.setInAppTrackingEnabled(true);
        return app;
    }

    private static String text(Activity activity, int id)
    { return ((TextView) activity.findViewById(id)).getText().toString(); }

    @Test
    public void detailsAreStoredAndRegisteredOnlineOnlyWithTracking() throws Exception
    {
        App app = startServerWithTracking();
        SharedPreferences prefs = PreferenceUtils.getSharedPreference(app);
        // A fixed ANDROID_ID makes the posted UserGUID predictable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        ActivityController<OperativesRegistrationActivity> details = openFromHome();
        Activity activity = details.get();
        // Stores a book position of 7 under All, to see what this visit does to it.
        new BookPositionPersister(prefs).put("All", 7);
        ((TextView) activity.findViewById(R.id.forename_input)).setText("Ann");
        ((TextView) activity.findViewById(R.id.surname_input)).setText("Lee");
        ((TextView) activity.findViewById(R.id.email_input)).setText("ann@");
        // An incomplete address is not stored: the email still reads null while the field holds
        // ann@.
        assertNull(CITBPreferenceUtils.getEmail(activity));
        ((TextView) activity.findViewById(R.id.email_input)).setText("ann@example.com");
        ((Spinner) activity.findViewById(R.id.test_type_spinner)).setSelection(3);
        ((Spinner) activity.findViewById(R.id.language_spinner)).setSelection(3);
        // Lets the spinner selection callbacks run before the screen is left.
        idle();
        leave(details);

        // Test type item 3 is stored as Supervisor and language item 3 as POL, both read back by
        // name.
        assertEquals("Supervisor", CandidatePreferencesImpl.getCandidateDisplayedNameOrNull(app));
        assertEquals("POL", CITBPreferenceUtils.getVoiceOverLanguage(app));
        assertEquals("ann@example.com", CITBPreferenceUtils.getEmail(app));
        // After this visit the All position reads 0, not the 7 stored before. In the next test,
        // where the type is already Supervisor beforehand, it stays 7.
        assertEquals(0, new BookPositionPersister(prefs).get("All"));
        List<Map<String, String>> posts = server.getPosts(FormPostServer.REGISTRATION_PATH);
        // Exactly one registration post for the visit, read back under the form field names the
        // server received.
        assertEquals(1, posts.size());
        assertEquals("a1b2c3", posts.get(0).get("UserGUID"));
        assertEquals("Ann", posts.get(0).get("FirstName"));
        assertEquals("ann@example.com", posts.get(0).get("Email"));
        assertEquals("Supervisor", posts.get(0).get("LearnerType"));
        assertTrue(CITBPreferenceUtils.isRegisteredOnline(app));

        // Tracking off: the change is stored, nothing is posted
        details = openFromHome();
        activity = details.get();
        ((CompoundButton) activity.findViewById(R.id.in_app_tracking_toggle)).performClick();
        // Clicking the toggle turns in-app tracking off in the telemetry manager at once, before
        // the screen is left.
        assertFalse(app.telemetryManager.isInAppTrackingEnabled());
        ((TextView) activity.findViewById(R.id.surname_input)).setText("Lee-Jones");
        leave(details);
        assertEquals("Lee-Jones", CITBPreferenceUtils.getSurname(app));
        // The surname change is saved, but the post count stays at one.
        assertEquals(1, posts.size());

        // A third visit shows the stored values back in the fields and spinners. The toggle is off
        // and the test-date button still shows its default text.
        activity = openFromHome().get();
        assertEquals("Ann", text(activity, R.id.forename_input));
        assertEquals("ann@example.com", text(activity, R.id.email_input));
        assertEquals("Supervisor", ((Spinner) activity.findViewById(R.id.test_type_spinner)).getSelectedItem().toString());
        assertEquals("POL", ((Spinner) activity.findViewById(R.id.language_spinner)).getSelectedItem().toString());
        assertFalse(((CompoundButton) activity.findViewById(R.id.in_app_tracking_toggle)).isChecked());
        assertEquals(activity.getString(R.string.date_of_test_default), text(activity, R.id.button_date_test));
    }

    @Test
    public void nameEditedBeforeABreakIsRegisteredAndKeepsTheBookPosition() throws Exception
    {
        App app = startServerWithTracking();
        CandidatePreferencesImpl.setCandidateMaskByDisplayedName(app, "Supervisor");
        new BookPositionPersister(PreferenceUtils.getSharedPreference(app)).put("All", 7);

        ActivityController<OperativesRegistrationActivity> details = openFromHome();
        ((TextView) details.get().findViewById(R.id.forename_input)).setText("Ann+Jo");
        // Pausing and resuming mid-edit stands for the break. The name typed before it must still
        // be what is posted when the screen is left.
        details.pause().stop().start().resume();
        leave(details);

        // A plus sign in the name arrives unchanged in the posted FirstName field.
        assertEquals("Ann+Jo", server.getPosts(FormPostServer.REGISTRATION_PATH).get(0).get("FirstName"));
        // With the candidate already set to Supervisor before the visit, the book position 7
        // survives registration.
        assertEquals(7, new BookPositionPersister(PreferenceUtils.getSharedPreference(app)).get("All"));
    }

    @Test
    public void detailsWithoutAnEmailAreRegistered() throws Exception
    {
        App app = startServerWithTracking();

        ActivityController<OperativesRegistrationActivity> details = openFromHome();
        ((TextView) details.get().findViewById(R.id.forename_input)).setText("Ann");
        ((TextView) details.get().findViewById(R.id.surname_input)).setText("Lee");
        ((TextView) details.get().findViewById(R.id.email_input)).setText("ann@");
        // The screen posts on leaving even though the email is incomplete.
        leave(details);

        List<Map<String, String>> posts = server.getPosts(FormPostServer.REGISTRATION_PATH);
        assertEquals(1, posts.size());
        assertEquals("Lee", posts.get(0).get("Surname"));
        // The incomplete email is sent as an empty string rather than left out of the form.
        assertEquals("", posts.get(0).get("Email"));
        assertTrue(CITBPreferenceUtils.isRegisteredOnline(app));
    }
}
