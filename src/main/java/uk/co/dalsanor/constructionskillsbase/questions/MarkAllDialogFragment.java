package uk.co.dalsanor.constructionskillsbase.questions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;

/**
 * Dialog frag to show a confirmation before marking all questions.
 *
 */
public class MarkAllDialogFragment extends DialogFragment {

	/**
	 * Callback interface to pass commands back to parent Activity
	 */
	public interface OnInteractionListener  {
		public void onMarkAllDialog_confirm();
	}

	/**
	 * Must be set through setListener before the mark button is tapped. It is not kept in
	 * arguments or saved state, so a recreated dialog has no listener until it is set again.
	 */
	public OnInteractionListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Inflated with a null root because the AlertDialog supplies the parent.
		View mainView = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_dialog_mark_all, null, false);
		// Allowing state loss lets a tap dismiss the dialog even after the host's state has been
		// saved.
		mainView.findViewById(R.id.button_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
		mainView.findViewById(R.id.button_mark).setOnClickListener(v -> {
			// The callback runs before the dismiss, so the parent acts while the dialog is still
			// attached.
			listener.onMarkAllDialog_confirm();
			dismissAllowingStateLoss();
		});

		return new AlertDialog.Builder(getContext())
				.setView(mainView)
				.create();
	}

	/**
	 * Set listener for callbacks to parent activity
	 *
	 * @param listener Listener
	 */
	public void setListener(MarkAllDialogFragment.OnInteractionListener listener) {
		this.listener = listener;
	}
}
