package uk.co.dalsanor.constructionskillsbase;

import android.app.Application;

import timber.log.Timber;

import uk.co.dalsanor.telemetry.api.firebase.FirebaseApi;
import uk.co.dalsanor.telemetry.core.TelemetryManager;
import zendesk.core.Zendesk;

/**
 * The application: owns the telemetry manager that every screen logs through.
 */
public class App extends Application
{
    public TelemetryManager telemetryManager;

    @Override
    public void onCreate()
    {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
        telemetryManager = new TelemetryManager(this, new FirebaseApi());
        Zendesk.INSTANCE.init(this);
    }
}
