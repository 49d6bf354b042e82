package uk.co.dalsanor.constructionskillsbase;

import android.app.Application;

import timber.log.Timber;

import uk.co.dalsanor.telemetry.api.firebase.FirebaseApi;
import uk.co.dalsanor.telemetry.core.TelemetryManager;
import zendesk.core.Zendesk;

/**
 * The application: owns the telemetry manager that every screen logs through and the one user
 * database.
 */
public class App extends Application
{
    public TelemetryManager telemetryManager;
    private CITBUserDatabase userDatabase;

    @Override
    public void onCreate()
    {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
        telemetryManager = new TelemetryManager(this, new FirebaseApi());
        userDatabase = new CITBUserDatabase(this);
        Zendesk.INSTANCE.init(this);
    }

    public CITBUserDatabase getUserDatabase()
    { return userDatabase; }
}
