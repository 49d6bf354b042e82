package uk.co.dalsanor.telemetry.core

import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * The consent gate in front of a [TelemetryApi]. The user's choice is kept in preferences; events
 * reach the api only while tracking is enabled.
 */
class TelemetryManager(private val application: Application, private val api: TelemetryApi) {

    private val prefs = application.getSharedPreferences("telemetry", Context.MODE_PRIVATE)

    /** False until the user has accepted or declined. */
    val hasConsentChoice: Boolean
        get() = prefs.contains(KEY_TRACKING)

    var isInAppTrackingEnabled: Boolean
        get() = prefs.getBoolean(KEY_TRACKING, false)
        set(enabled) {
            val changed = !hasConsentChoice || enabled != isInAppTrackingEnabled
            prefs.edit().putBoolean(KEY_TRACKING, enabled).apply()
            if (changed) {
                if (enabled) api.onEnable(application) else api.onDisable(application)
            }
        }

    fun logEvent(eventName: String?, params: Bundle?) {
        if (isInAppTrackingEnabled) {
            api.logEvent(application, eventName, params)
        }
    }

    private companion object {
        const val KEY_TRACKING = "in_app_tracking_enabled"
    }
}
