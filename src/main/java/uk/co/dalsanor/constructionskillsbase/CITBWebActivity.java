/*
 * Shows the web page passed as the "url" intent extra in a WebView with JavaScript enabled, and
 * Back steps through the page history before closing the activity. Its WebViewClient sends mailto
 * links to an email composer. Any other link whose host is outside partner-site.example opens
 * ExternalLinkDialogFragment instead of loading, unless the always-allow-external-link preference
 * is set. The activity also keeps track of open support and platform action modes so it can finish
 * them when it pauses.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.annotation.SuppressLint;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import de.cketti.mailto.EmailIntentBuilder;

import java.util.Locale;

import timber.log.Timber;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.telemetry.TelemetryHelperKt;
import uk.co.dalsanor.imagitechlibrary.util.HelpDialogUtils;

/**
 * An activity showing a web page in a WebView.
 */
public class CITBWebActivity extends AppCompatActivity
{
    public final boolean mShowHomeAsUp = true;
    /**
     * Set by setWebView and used by loadUrl and onBackPressed; after onCreate it holds the same
     * view as mWebView.
     */
    public WebView webView = null;
    public String mUrl = null;
    /**
     * Controls whether setWebView applies the JavaScript settings and installs MyWebViewClient.
     */
    public boolean mJavascript = true;
    public WebView mWebView;
    public androidx.appcompat.view.ActionMode mSupportActionMode;
    public ActionMode mPlatformActionMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set before setWebView so the settings and link handling are applied to the view.
        mJavascript = true;
        mWebView = findViewById(R.id.webView);
        // mUrl is still null at this point, so setWebView only logs a warning and loads nothing.
        setWebView(mWebView);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final String url = extras.getString("url");
            if(url!=null)
            {
                // setUrl already calls loadUrl once the view is set.
                setUrl(url);
                loadUrl();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_web, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch(menuItem.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_help:
                HelpDialogUtils.show(this,R.string.help_title,R.string.help_web,R.string.close_button);
                TelemetryHelperKt.logHelpEvent(this, "document");
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Relies on webView having been set in onCreate; without it this call throws
        // NullPointerException.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void setUrl(String url) {
        mUrl = url;
        loadUrl();
    }

    /**
     * Does nothing but log when no view is attached, so setUrl can be called before setWebView and
     * setWebView loads the stored URL later.
     */
    public void loadUrl() {
        if (webView != null) {
            webView.loadUrl(mUrl);
        } else {
            Timber.e("Cannot load url. Web view is not referenced.");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setWebView(WebView webView)
    {
        this.webView = webView;
        if(mJavascript) {
            final WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(mJavascript);
            // Lets page scripts open windows without a user gesture.
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            webSettings.setUseWideViewPort(true);
            // Installed only when JavaScript is on; otherwise the view keeps its default link
            // handling.
            webView.setWebViewClient(new MyWebViewClient());
        }

        if (mUrl != null) {
            loadUrl();
        } else {
            Timber.w( "Cannot load url on setWebView(). URL not defined.");
        }
    }

    /**
     * Internal WebViewClient which loads urls in this WebView
     *
     */
    public class MyWebViewClient extends WebViewClient {

        /**
         * The private constructor means only this activity creates the client, which relies on the
         * activity for the email builder and fragment manager.
         */
        private MyWebViewClient() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for mailto links stops the WebView from trying to load them; subject
            // and recipient are added only when present in the link.
            if (MailTo.isMailTo(url)) {
                MailTo mailTo = MailTo.parse(url);

                String subject = mailTo.getSubject();
                String to = mailTo.getTo();

                EmailIntentBuilder builder = EmailIntentBuilder.from(CITBWebActivity.this);
                if (subject != null) {
                    builder.subject(subject);
                }
                if (to != null) {
                    builder.to(to);
                }
                builder.start();

            return true;
            }

            // A link goes through default loading if its host is a partner host or the user has
            // allowed all external links; otherwise the dialog is shown and the load is cancelled.
            if(!isPartnerSiteUrl(url)&&!CITBPreferenceUtils.getAlwaysAllowExternalLink(view.getContext()))
            {
                ExternalLinkDialogFragment.newInstance(url).show(getSupportFragmentManager(), "external_link");
                return true;
            }else
            {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        private boolean isPartnerSiteUrl(String url) {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            return host.equals("partner-site.example") || host.endsWith(".partner-site.example");
        }
    }

    @Override
    public void onSupportActionModeStarted(androidx.appcompat.view.ActionMode mode)
    {
        super.onSupportActionModeStarted(mode);
        // Kept so onPause can finish it; cleared again in onSupportActionModeFinished.
        mSupportActionMode = mode;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Finishes any open selection or toolbar action mode so it does not stay open after the
        // activity pauses.
        endActionModes();
    }

    public final void endActionModes()
    {
        if(mSupportActionMode != null)
        { mSupportActionMode.finish(); }
        if(mPlatformActionMode != null)
        { mPlatformActionMode.finish(); }
    }

    @Override
    public void onSupportActionModeFinished(androidx.appcompat.view.ActionMode mode)
    {
        super.onSupportActionModeFinished(mode);
        mSupportActionMode = null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode)
    {
        super.onActionModeStarted(mode);
        mPlatformActionMode = mode;
    }

    @Override
    public void onActionModeFinished(ActionMode mode)
    {
        super.onActionModeFinished(mode);
        // Cleared so endActionModes does not finish a mode that has already ended.
        mPlatformActionMode = null;
    }

}
