package uk.co.dalsanor.constructionskillsbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.telemetry.TelemetricConsentDialogFragment;
import uk.co.dalsanor.constructionskillsbase.telemetry.TelemetryHelperKt;

/**
 * The home screen: one button per job. The consent dialog is shown until the user has chosen.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener
{
    public static final String PARTNER_SITE_URL = "https://partner-site.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : new int[]{R.id.button_question_book, R.id.button_website, R.id.button_share_app})
        { findViewById(id).setOnClickListener(this); }

        App app = (App) getApplication();
        if (savedInstanceState == null && !app.telemetryManager.getHasConsentChoice())
        { new TelemetricConsentDialogFragment().show(getSupportFragmentManager(), "telemetric_consent"); }
    }

    @Override
    public void onClick(View v)
    {
        TelemetryHelperKt.logNavigationButtonEvent(v, this);
        int id = v.getId();
        if (id == R.id.button_question_book)
        { startActivity(new Intent(this, BookCategoryActivity.class)); }
        else if (id == R.id.button_website)
        { startActivity(new Intent(this, CITBWebActivity.class).putExtra("url", PARTNER_SITE_URL)); }
        else if (id == R.id.button_share_app)
        { CitbShareHelperKt.shareApp(this); }
    }
}
