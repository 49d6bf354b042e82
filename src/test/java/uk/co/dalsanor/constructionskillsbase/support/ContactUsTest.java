/*
 * Checks the home screen's contact-us, help-articles and ticket-updates buttons with the support
 * library's screens. Contact us with no stored details opens the no_contact_details dialog, which
 * checks and saves a name and email before the request form starts; a later tap opens the request
 * list instead. Results arrive after work off the main thread, so the helpers sleep and idle the
 * main looper in turns until the expected screen or visibility appears.
 */
package uk.co.dalsanor.constructionskillsbase.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.CITBPreferenceUtils;
import uk.co.dalsanor.constructionskillsbase.MainActivity;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.request.RequestUiConfig;
import zendesk.support.requestlist.RequestListActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {
    /**
     * The toast the details dialog shows when the forename is empty.
     */
    private static final String ASK_TOAST = "Put your name and email so we can contact you";

    /** Support checks run on RxJava io threads: idle the main looper until the screen starts. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Returns the first started intent; 500 rounds of 10 ms allow about five seconds before
        // failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no screen started");
    }

    /**
     * Idles after each sleep, so the final check reads the view after an idle; it fails with the
     * last visibility seen.
     */
    private static void awaitVisibility(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 500 && view.getVisibility() != visibility; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(visibility, view.getVisibility());
    }

    private static String text(Activity activity) {
        return ((TextView) activity.findViewById(android.R.id.text1)).getText().toString();
    }

    /**
     * Idles after submitting so toasts and dismissal are done before the caller checks them.
     */
    private static void submit(Dialog dialog, String forename, String email) {
        ((EditText) dialog.findViewById(R.id.forename_input)).setText(forename);
        ((EditText) dialog.findViewById(R.id.email_input)).setText(email);
        dialog.findViewById(R.id.button_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * On a new home screen with no stored details, contact us opens the details dialog. The
     * controller is returned so a test can recreate the activity.
     */
    private static ActivityController<MainActivity> contactUsWithoutDetails() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.button_contact_us).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static Dialog detailsDialog(MainActivity home) {
        return ((DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("no_contact_details")).requireDialog();
    }

    @Test
    public void contactUsAsksForDetailsThenOpensFormThenRequestList() throws Exception {
        MainActivity home = contactUsWithoutDetails().get();
        Dialog dialog = detailsDialog(home);

        // An empty forename gives ASK_TOAST, and an email with nothing after the @ gives a second
        // toast, while the dialog stays open.
        submit(dialog, "", "ann@example.com");
        assertEquals(ASK_TOAST, ShadowToast.getTextOfLatestToast());
        submit(dialog, "Ann", "ann@");
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(dialog.isShowing());

        // Spaces around the email are trimmed before it is saved, and valid details close the
        // dialog and start the request form.
        submit(dialog, "Ann", " ann@example.com ");
        assertFalse(dialog.isShowing());
        assertEquals("Ann", CITBPreferenceUtils.getForename(home));
        assertEquals("ann@example.com", CITBPreferenceUtils.getEmail(home));
        Intent form = awaitStarted(home);
        assertEquals(RequestActivity.class.getName(), form.getComponent().getClassName());
        List<String> tags = Arrays.asList(form.getStringArrayExtra(RequestUiConfig.EXTRA_TAGS));
        assertTrue(tags.containsAll(Arrays.asList("android", "app:op19", "tier:lite")));

        // The form names the saved details as its sender, and sending closes it; the request then
        // appears in the list that the next contact-us tap opens.
        RequestActivity formScreen = Robolectric.buildActivity(RequestActivity.class, form).setup().get();
        assertTrue(text(formScreen).startsWith("From: Ann <ann@example.com>"));
        ((EditText) formScreen.findViewById(android.R.id.edit)).setText("The app won't start");
        formScreen.findViewById(android.R.id.button1).performClick();
        assertTrue(formScreen.isFinishing());

        home.findViewById(R.id.button_contact_us).performClick();
        Intent list = awaitStarted(home);
        assertEquals(RequestListActivity.class.getName(), list.getComponent().getClassName());
        RequestListActivity listScreen = Robolectric.buildActivity(RequestListActivity.class, list).setup().get();
        assertTrue(text(listScreen).contains("The app won't start"));
    }

    @Test
    public void contactUsEventIsNotRepeatedAfterRecreate() throws Exception {
        // The form has already started once for these details, so recreating the home screen must
        // not start it again.
        ActivityController<MainActivity> home = contactUsWithoutDetails();
        submit(detailsDialog(home.get()), "Ann", "ann@example.com");
        assertNotNull(awaitStarted(home.get()));

        home.recreate();
        // The pause gives the background checks time to post any start before the final idle.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void helpArticlesOpenOneSectionWithoutContactButton() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.button_help_articles).performClick();
        Intent help = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), help.getComponent().getClassName());

        HelpCenterActivity screen = Robolectric.buildActivity(HelpCenterActivity.class, help).setup().get();
        assertEquals("Articles for sections: [360003785593]", text(screen));
        assertNull(screen.findViewById(android.R.id.button1));
    }

    @Test
    public void homeShowsTicketUpdatesUntilTheRequestsAreSeen() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Ticket updates start hidden.
        View updates = home.get().findViewById(R.id.ticket_updates);
        awaitVisibility(updates, View.GONE);

        // A reply arrives: the kept request has one comment more than the device has seen
        Support.INSTANCE.provider().requestProvider().createRequest("Help", Arrays.asList(), "Ann", "a@b.c");
        home.get().getSharedPreferences("zendesk", 0).edit().putInt("read_1", 0).commit();
        // Pausing and resuming makes the home screen check for updates again.
        home.pause().resume();
        awaitVisibility(updates, View.VISIBLE);

        // Opening the request list marks the requests seen, so the next check hides the updates
        // view.
        Robolectric.buildActivity(RequestListActivity.class).setup();
        home.pause().resume();
        awaitVisibility(updates, View.GONE);
    }
}
