/*
 * Receives the broadcast sent when a share target is chosen and logs that target's package name
 * through shareAppOk.
 */
package uk.co.dalsanor.constructionskillsbase

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * Intent receiver for invoking the system share dialog: `ShareHelper.startShare(String, Activity, IntentSender)`.
 *
 */
class ShareReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val componentName =
            intent?.extras?.getParcelable<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        val appSharedWithName = componentName?.packageName
        // Nothing is logged without a context or a non-empty package name.
        if (context != null && !appSharedWithName.isNullOrEmpty()) {
            shareAppOk(context, appSharedWithName)
        }
    }
}
