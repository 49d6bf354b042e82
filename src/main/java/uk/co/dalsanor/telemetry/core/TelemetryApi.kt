package uk.co.dalsanor.telemetry.core

import android.app.Application
import android.os.Bundle

/**
 * An analytics back-end that the user's consent switches on and off.
 */
interface TelemetryApi {
    fun onEnable(application: Application)

    fun onDisable(application: Application)

    fun logEvent(application: Application, eventName: String?, params: Bundle?)
}
