/*
 * Shows an alert built from a title and message kept in the fragment arguments, with one OK
 * button, and passes each dismissal on to an optional listener. newInstance writes both strings
 * under the keys that onCreateDialog reads back.
 */
package uk.co.dalsanor.constructionskillsbase.questions

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import kotlin.jvm.JvmStatic

/**
 * A simple dialog fragment with a title and a message, and a single button for dismissing
 * the dialog.
 */
class SimpleDialogFragment : DialogFragment() {
    interface OnDismissListener {
        fun onDismiss()
    }

    /**
     * A plain field, not saved state: after the fragment is recreated it is null until set again.
     */
    private var externalListener: OnDismissListener? = null

    fun setOnDismissListener(listener: OnDismissListener) {
        this.externalListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // arguments!! throws if the fragment was made without newInstance; a missing key gives
        // null text.
        val title = arguments!!.getString("title")
        val message = arguments!!.getString("message")
        return AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("OK") { dialog, which ->
                    dismissAllowingStateLoss()
                }
                .setCancelable(true)
                .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String?, message: String?): SimpleDialogFragment {
            val result = SimpleDialogFragment()

            val args = Bundle()
            args.putString("title", title)
            args.putString("message", message)
            result.arguments = args

            return result
        }
    }

    /**
     * Runs both for OK and for cancelling, since the dialog is cancelable.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        externalListener?.onDismiss()
    }
}
