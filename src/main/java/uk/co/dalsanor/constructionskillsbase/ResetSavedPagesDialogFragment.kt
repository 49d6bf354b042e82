package uk.co.dalsanor.constructionskillsbase

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R
import uk.co.dalsanor.imagitechlibrary.PreferenceUtils
import uk.co.dalsanor.mathete.bookpositionpersister.BookPositionPersister

class ResetSavedPagesDialogFragment : DialogFragment() {

    private var listener: ResetDataListener? = null

    fun setListener(listener: ResetDataListener) {
        this.listener = listener
    }

    interface ResetDataListener {

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())
        // The parent is null because AlertDialog provides the container, so root layout params
        // from the XML are not applied.
        val view =
            inflater.inflate(R.layout.dialog_reset_saved_book_pages, null, false)

        // The positive button clears the saved book positions first; both buttons then dismiss
        // the dialog. The allowing-state-loss variant does not throw if a click arrives after
        // state is saved.
        view.findViewById<View>(R.id.button_positive).setOnClickListener {
            BookPositionPersister(PreferenceUtils.getSharedPreference(requireContext())).reset()
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.button_negative)
            .setOnClickListener { dismissAllowingStateLoss() }

        return AlertDialog.Builder(requireContext())
            .setView(view)
            .create()
    }
}
