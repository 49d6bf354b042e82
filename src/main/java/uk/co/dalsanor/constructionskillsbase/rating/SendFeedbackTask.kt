/*
 * Sends feedback as FeedbackTask does, then, on the UI thread, shows a thank-you toast if the
 * context still exists.
 */
package uk.co.dalsanor.constructionskillsbase.rating

import android.content.Context
import android.widget.Toast

class SendFeedbackTask(context: Context) : FeedbackTask(context) {
    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        val context = wrContext.get() ?: return
        Toast.makeText(context, "Thanks, feedback successfully sent.", Toast.LENGTH_LONG).show()
    }

}
