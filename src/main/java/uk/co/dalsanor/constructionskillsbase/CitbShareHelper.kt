package uk.co.dalsanor.constructionskillsbase

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R
import uk.co.dalsanor.allforshare.ShareHelper

/**
 * Shares the given [message] with the app. The [message] will be appended
 * with the app name and the standard app link.
 */
fun shareAppWithResults(activity: FragmentActivity, message: String) {
    val appLink = activity.getString(R.string.share_link)
    val appName = activity.getString(R.string.share_app_name)
    shareApp(activity, "$message in the $appName app. $appLink")
}

/**
 * Shares the app.
 */
fun shareApp(activity: FragmentActivity) {
    val appLink = activity.getString(R.string.share_link)
    val appName = activity.getString(R.string.share_app_name)
    shareApp(activity, "Check out the $appName app. $appLink")
}

/**
 * Shares the given [message] with the app.
 */
fun shareApp(activity: FragmentActivity, message: String) {
    ShareHelper.startShare(message, activity, intentSender(activity))
}

/**
 * The chooser fires this broadcast with EXTRA_CHOSEN_COMPONENT once the user picks an app.
 */
private fun intentSender(activity: FragmentActivity): IntentSender {

    // Create a PendingIntent that will be executed on ACTION_SEND
    val intent = Intent(activity.applicationContext, ShareReceiver::class.java)
    // Every call uses request code 0 and the same intent, so it gets the same PendingIntent.
    // FLAG_UPDATE_CURRENT keeps it and replaces its extras.
    val p = PendingIntent.getBroadcast(
        activity.applicationContext,
        0,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT
    )

    return p.intentSender
}

/**
 * The application context must be App, or the cast throws.
 */
fun shareAppOk(context: Context, appSharedViaName: String) {

    // Log share + app name to telemetry service
    val telemetryBundle = Bundle()
    telemetryBundle.putString("share", appSharedViaName)

    (context.applicationContext as App).telemetryManager.logEvent(
        "share_app",
        telemetryBundle
    )
}
