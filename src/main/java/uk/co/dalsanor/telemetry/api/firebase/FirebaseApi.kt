/*
 * Switches Firebase Analytics and Crashlytics collection on or off together and forwards named
 * events to Analytics. Both toggles first make sure the default Firebase app exists.
 */
package uk.co.dalsanor.telemetry.api.firebase

import android.app.Application
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import uk.co.dalsanor.telemetry.core.TelemetryApi

class FirebaseApi : TelemetryApi {

    override fun onEnable(application: Application) {
        maybeInit(application)
        FirebaseAnalytics.getInstance(application).setAnalyticsCollectionEnabled(true)
        FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled = true
    }

    override fun onDisable(application: Application) {
        // Initialisation runs before the getInstance calls, because Crashlytics' no-argument
        // getInstance relies on the default app.
        maybeInit(application)
        FirebaseAnalytics.getInstance(application).setAnalyticsCollectionEnabled(false)
        FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled = false
    }

    override fun logEvent(application: Application, eventName: String?, params: Bundle?) {
        // Null names are dropped without logging.
        if (eventName != null) {
            FirebaseAnalytics.getInstance(application).logEvent(eventName, params)
        }
    }

    fun maybeInit(application: Application) {
        try {
            // This throws IllegalStateException when no default app has been initialised yet.
            FirebaseApp.getInstance()
        } catch (e: IllegalStateException) {
            FirebaseApp.initializeApp(application)
        }
    }
}
