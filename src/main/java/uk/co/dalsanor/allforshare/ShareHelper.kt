package uk.co.dalsanor.allforshare

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Build

/**
 * <p>Helper class to wrap the code required to start a share to external apps.</p>
 */

object ShareHelper {

    /**
     * <p>Presents the user with a dialog where they can choose which app they want to send the share
     * message to (e.g. Facebook or Messenger).</p>
     *
     * @param message the message to send to the share app.
     * @param activity the activity from which the call was made - typically `this`.
     *
     * @param intentSender (optional) If provided, this will be called on `ACTION_SEND` with
     *               the component name of the selected activity to allow the app to be notified of
     *               which other app was selected.
     */
    @JvmStatic
    fun startShare(message: String, activity: Activity, intentSender: IntentSender?) {

        val share = Intent(Intent.ACTION_SEND)
        share.putExtra(Intent.EXTRA_TEXT, message)
        share.type = "text/plain"

        // If called with an intent sender, use it, otherwise proceed with normal behaviour.
        // A chooser with an IntentSender needs API 22 onwards.
        val chooser: Intent
        // Without a sender, or below API 22, the chooser still opens, but no broadcast reports
        // which app was picked.
        if (intentSender != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            chooser = Intent.createChooser(share, "Share your score", intentSender)
        } else {
            chooser = Intent.createChooser(share, "Share your score")
        }

        // The chooser starts from the caller's activity, so it opens in that activity's task.
        activity.startActivity(chooser)

    }
}
