/*
 * Robolectric tests of the home screen: the consent dialog shown on first launch, how the stored
 * choice gates analytics events, and the share button's chooser and receiver. Each test launches
 * MainActivity, drains the main looper and reads the list of logged events, clearing it first so
 * that only the actions under test count. The consent choice lives in the App's telemetry manager.
 */
package uk.co.dalsanor.constructionskillsbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.telemetry.TelemetryHelperKt;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest
{
    /**
     * Builds MainActivity through create, start and resume, then drains the main looper so that
     * posted work, such as showing the consent dialog, has run.
     */
    private MainActivity start()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Finds the consent dialog by its fragment tag; this gives null once the dialog is dismissed
     * or when it was never shown.
     */
    private static DialogFragment consentDialog(MainActivity activity)
    { return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("telemetric_consent"); }

    @Test
    public void consentIsAskedOnceAndGatesEvents()
    {
        MainActivity activity = start();
        App app = (App) activity.getApplication();
        DialogFragment dialog = consentDialog(activity);
        assertNotNull(dialog);
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        events.clear();

        // Before a choice, and after Decline, nothing reaches the back-end
        TelemetryHelperKt.logHelpEvent(app, "document");
        // Decline records false as the choice, and idling lets the dismissal finish before the
        // checks run.
        dialog.requireDialog().findViewById(R.id.button_decline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.telemetryManager.isInAppTrackingEnabled());
        // With tracking off, neither this click nor the help event above may log anything.
        activity.findViewById(R.id.button_website).performClick();
        assertTrue(events.isEmpty());
        // A second launch finds a stored choice, so the dialog is not shown again.
        assertNull(consentDialog(start()));

        // The choice moves from false to true, which the manager counts as a change, so it calls
        // the back-end's onEnable; the collection check at the end relies on that call.
        app.telemetryManager.setInAppTrackingEnabled(true);
        activity.findViewById(R.id.button_share_app).performClick();
        // The menu share logs share_app with its source set to menu.
        assertEquals("share_app", events.get(0).first);
        assertEquals("menu", events.get(0).second.getString("source"));
        assertTrue(FirebaseAnalytics.getInstance(app).isAnalyticsCollectionEnabled());
    }

    @Test
    public void acceptTurnsTrackingOn()
    {
        MainActivity activity = start();
        consentDialog(activity).requireDialog().findViewById(R.id.button_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((App) activity.getApplication()).telemetryManager.isInAppTrackingEnabled());
        // Accepting also removes the dialog.
        assertNull(consentDialog(activity));
    }

    @Test
    public void shareAppOpensChooserAndReceiverLogsChosenApp()
    {
        MainActivity activity = start();
        App app = (App) activity.getApplication();
        app.telemetryManager.setInAppTrackingEnabled(true);
        activity.findViewById(R.id.button_share_app).performClick();
        // Sharing starts a chooser that wraps the actual send intent, and the text of that intent
        // is checked below.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out the Site Safety Practice app. https://apps.partner-site.example/site-safety-practice",
                share.getStringExtra(Intent.EXTRA_TEXT));

        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        events.clear();
        // Imitates the chooser's callback naming the picked app's component; the receiver logs
        // share_app with that package under the share key.
        Intent chosen = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new android.content.ComponentName("com.example.mail", "com.example.mail.Compose"));
        new ShareReceiver().onReceive(app, chosen);
        assertEquals("share_app", events.get(0).first);
        assertEquals("com.example.mail", events.get(0).second.getString("share"));
    }
}
