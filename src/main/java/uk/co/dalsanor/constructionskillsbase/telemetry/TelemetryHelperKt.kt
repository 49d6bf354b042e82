/*
 * Sends analytics events through the telemetry manager held by the App application object. Each
 * logging function first ignores null or empty input. It then makes the event key with getFullKey,
 * puts the details in a Bundle, writes a debug log line and calls logEvent. Setting and help
 * values are first cleaned with stripNonAlphaNumericUnderscoresAndMakeLowercase. The help-screen
 * and navigation-button helpers read a title or button text from the UI and pass it to
 * logHelpEvent or logNavigationEvent.
 */
@file:JvmName("TelemetryHelperKt")

package uk.co.dalsanor.constructionskillsbase.telemetry

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import timber.log.Timber
import uk.co.dalsanor.constructionskillsbase.App
import uk.co.dalsanor.telemetry.api.firebase.getFullKey
import uk.co.dalsanor.telemetry.api.firebase.stripNonAlphaNumericUnderscoresAndMakeLowercase

fun logNavigationEvent(context: Context, eventName: String?, source: String) {
    if (!eventName.isNullOrEmpty()) {
        val bundle = Bundle().apply {
            putString("source", source)
            // Long texts are kept whole next to the shortened event key
            if (eventName.length > 40) {
                putString("full_text", eventName)
            }
        }
        val fullKey = getFullKey(eventName)
        Timber.d("sending %s: %s", fullKey, bundle)
        // The cast assumes the application context is App; any other Application class would throw
        // ClassCastException here.
        val telemetryManager = (context.applicationContext as App).telemetryManager
        telemetryManager.logEvent(fullKey, bundle)
    }
}

/**
 * Every string setting shares the one "settings_change" event key, so the changed setting is told
 * apart only by the cleaned bundle entry name.
 */
fun logSettingsEventString(context: Context, key: String?, dataString: String) {
    if (!key.isNullOrEmpty()) {
        val data = stripNonAlphaNumericUnderscoresAndMakeLowercase(dataString)
        val strippedKey = stripNonAlphaNumericUnderscoresAndMakeLowercase(key)
        val bundle = Bundle().apply {
            putString(strippedKey, data)
        }
        val fullKey = getFullKey("settings_change")
        // The log line shows the short event name, while the key actually sent is fullKey.
        Timber.d("sending %s: (%s, %s)", "settings_change", strippedKey, data)
        val telemetryManager = (context.applicationContext as App).telemetryManager
        telemetryManager.logEvent(fullKey, bundle)
    }
}

fun logSettingsChangeEventBoolean(context: Context, key: String?, value: Boolean) {
    if (!key.isNullOrEmpty()) {
        val strippedKey = stripNonAlphaNumericUnderscoresAndMakeLowercase(key)
        val bundle = Bundle().apply {
            putBoolean(strippedKey, value)
        }
        val fullKey = getFullKey("settings_change")
        Timber.d("sending %s: (%s, %s)", "settings_change", strippedKey, value)
        val telemetryManager = (context.applicationContext as App).telemetryManager
        telemetryManager.logEvent(fullKey, bundle)
    }
}

@JvmOverloads
fun logHelpEvent(context: Context, pageName: String?, firstTime: Boolean = false) {
    if (!pageName.isNullOrEmpty()) {
        val key = "info_page"
        val value = stripNonAlphaNumericUnderscoresAndMakeLowercase(pageName)
        val bundle = Bundle().apply {
            putString(key, value)
        }

        // firstTime chooses the "first_time_info" event over "info"; the page name always goes in
        // the "info_page" entry.
        val eventName = if (firstTime) "first_time_info" else "info"
        val fullKey = getFullKey(eventName)
        Timber.d("sending %s: (%s, %s)", fullKey, "info_page", value)
        val telemetryManager = (context.applicationContext as App).telemetryManager
        telemetryManager.logEvent(fullKey, bundle)
    }
}

fun logHelpScreenEvent(activity: AppCompatActivity) {
    // The action bar title is tried first, then the activity title; if both are null, logHelpEvent
    // receives null and sends nothing.
    val pageName = activity.supportActionBar?.title?.toString() ?:
        if (activity.title != null) {
            activity.title.toString()
        } else {
            null
        }
    logHelpEvent(activity, pageName)
}

fun logRegistrationEvent(context: Context, step: String?) {
    if (!step.isNullOrEmpty()) {
        val fullKey = getFullKey("registration_$step")
        Timber.d("sending %s", fullKey)
        val telemetryManager = (context.applicationContext as App).telemetryManager
        // Registration events carry no bundle, so the step exists only in the key; for example,
        // step "start" is sent as getFullKey("registration_start").
        telemetryManager.logEvent(fullKey, null)
    }
}

fun logNavigationButtonEvent(v: View, activity: FragmentActivity) {
    // Only TextView-based views, buttons among them, are logged, with their text as the event name
    // and "menu" as the source; other views are ignored.
    if (v is TextView) {
        val text = v.text
        if (text != null) {
            logNavigationEvent(activity, text.toString(), "menu")
        }
    }
}
