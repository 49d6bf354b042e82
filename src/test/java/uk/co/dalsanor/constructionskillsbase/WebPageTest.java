/*
 * Robolectric tests of the in-app website screen reached from the home screen, its help menu, and
 * the stored preferences it reads. Each website test opens MainActivity, clicks the website button
 * and builds CITBWebActivity from the intent that click started, so the screen gets exactly what
 * home sends. Link clicks go straight through the WebViewClient the activity installed on its
 * WebView. The boolean that client returns tells whether the activity handled the link itself
 * (true) or let the WebView load it (false). Dialogs and fragment commits are posted to the paused
 * main looper, so the tests idle it before looking for them.
 */
package uk.co.dalsanor.constructionskillsbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest
{
    /**
     * Runs every task already queued on the main looper, so posted dialog shows and fragment
     * transactions take effect before the test inspects them.
     */
    private static void idle()
    { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Fails with a null intent if the home button starts no activity, since the intent is handed
     * straight to the activity builder.
     */
    private CITBWebActivity openWebsiteFromHome()
    {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.button_website).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(CITBWebActivity.class, intent).setup().get();
    }

    /**
     * Asks the activity's own client rather than loading the URL. False means the WebView keeps
     * the page; true means the activity dealt with it, for example by starting another app or
     * showing a dialog.
     */
    private static boolean click(CITBWebActivity activity, String url)
    {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(activity.webView, url);
    }

    @Test
    public void websiteShowsPartnerSiteAndBackWalksHistory()
    {
        CITBWebActivity activity = openWebsiteFromHome();
        WebView webView = activity.webView;
        assertEquals("https://partner-site.example/", shadowOf(webView).getLastLoadedUrl());
        // A www subdomain of the partner host still counts as the partner site, so it stays in the
        // WebView.
        assertFalse(click(activity, "https://www.partner-site.example/news"));
        // The WebView records the pages it shows
        shadowOf(webView).pushEntryToHistory("https://partner-site.example/");
        shadowOf(webView).pushEntryToHistory("https://www.partner-site.example/news");

        // With two history entries the first back press steps back inside the WebView and the
        // activity stays open. The second finds no history left and finishes the activity.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals("https://partner-site.example/", webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mailtoLinkStartsEmailWithSubjectAndRecipient()
    {
        CITBWebActivity activity = openWebsiteFromHome();
        // The mailto link is handled by the app, not loaded. The whole URI, query included, is
        // passed on unchanged as the intent data.
        assertTrue(click(activity, "mailto:help@partner-site.example?subject=Question"));
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:help@partner-site.example?subject=Question", email.getDataString());
    }

    @Test
    public void externalLinkAsksFirstAndAlwaysAllowIsHonoured()
    {
        CITBWebActivity activity = openWebsiteFromHome();
        // Hosts that only look like the partner site are external
        assertTrue(click(activity, "https://notpartner-site.example/page"));
        // The confirmation dialog arrives through a fragment transaction, which completes only
        // once the looper runs.
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("external_link");
        assertNotNull(dialog);
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) dialog.requireDialog();
        // The dialog's check box has no id known to the test, so it is found by searching the
        // dialog's view tree.
        CheckBox alwaysAllow = findCheckBox(alert.getWindow().getDecorView());
        alwaysAllow.setChecked(true);
        // Ticking always-allow before confirming both opens this link in a browser and stores the
        // choice for later links.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://notpartner-site.example/page", browser.getDataString());
        assertTrue(CITBPreferenceUtils.getAlwaysAllowExternalLink(activity));
        // Now external links load without asking
        assertFalse(click(activity, "https://other.example/"));
    }

    /**
     * Depth-first search: it checks the view itself, then each child in order, and returns the
     * first CheckBox it finds, or null when the tree has none.
     */
    private static CheckBox findCheckBox(android.view.View view)
    {
        if (view instanceof CheckBox)
        { return (CheckBox) view; }
        if (view instanceof android.view.ViewGroup)
        {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                CheckBox found = findCheckBox(group.getChildAt(i));
                if (found != null)
                { return found; }
            }
        }
        return null;
    }

    @Test
    public void helpMenuShowsHelpAndLogsHelpEvent()
    {
        CITBWebActivity activity = openWebsiteFromHome();
        ((App) activity.getApplication()).telemetryManager.setInAppTrackingEnabled(true);
        // The list is cleared in place before the tap, so the event the help item logs is at index
        // 0.
        List<android.util.Pair<String, android.os.Bundle>> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        events.clear();
        // onOptionsItemSelected returns true when the activity handles the help item itself.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help)));
        idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The help event is named info, and the page shown is carried under the info_page key.
        assertEquals("info", events.get(0).first);
        assertEquals("document", events.get(0).second.getString("info_page"));
    }

    @Test
    public void preferencesKeepStyleOrderAndCategoriesAsSet()
    {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Styles and categories read back null until first set, which differs from the empty list
        // returned after an empty set.
        assertNull(CITBPreferenceUtils.getStylesSelected(context));
        CITBPreferenceUtils.setStylesSelected(context, Arrays.asList("B", "A", "C"));
        // Styles come back in the order they were set, not sorted.
        assertEquals(Arrays.asList("B", "A", "C"), CITBPreferenceUtils.getStylesSelected(context));
        CITBPreferenceUtils.setStylesSelected(context, Arrays.asList());
        assertTrue(CITBPreferenceUtils.getStylesSelected(context).isEmpty());

        assertNull(CITBPreferenceUtils.getCategoriesSelected(context));
        // The duplicate b is dropped and the categories are checked only as a set, so their order
        // is not asserted.
        CITBPreferenceUtils.setCategoriesSelected(context, Arrays.asList("b", "a", "b"));
        List<String> categories = CITBPreferenceUtils.getCategoriesSelected(context);
        assertEquals(2, categories.size());
        assertTrue(categories.containsAll(Arrays.asList("a", "b")));
        // With nothing stored, the voice-over language reads back as the ENG enum's name.
        assertEquals(LanguageTypeImpl.ENG.name(), CITBPreferenceUtils.getVoiceOverLanguage(context));
    }
}
