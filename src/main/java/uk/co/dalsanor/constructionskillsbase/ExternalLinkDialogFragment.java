/*
 * Shows a confirm dialog for one URL passed in through newInstance, with an always-allow checkbox
 * as its custom view. Open stores the choice when the box is ticked and then hands the URL to an
 * activity that can view it. Cancel only dismisses.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;

/**
 * Asks before a link off the partner site opens in the browser. "Always allow" is stored.
 */
public class ExternalLinkDialogFragment extends DialogFragment
{
    public static ExternalLinkDialogFragment newInstance(String url)
    {
        ExternalLinkDialogFragment fragment = new ExternalLinkDialogFragment();
        Bundle args = new Bundle();
        // Keeping the URL in the arguments bundle lets a recreated fragment rebuild the same
        // dialog.
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final String url = requireArguments().getString("url");
        final CheckBox alwaysAllow = new CheckBox(requireContext());
        alwaysAllow.setText(R.string.external_link_always_allow);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.external_link_title)
                .setMessage(getString(R.string.external_link_message, url))
                .setView(alwaysAllow)
                .setPositiveButton(R.string.external_link_open, (dialog, which) -> {
                    // Only a ticked box writes the preference; an unticked one leaves an earlier
                    // true in place.
                    if (alwaysAllow.isChecked())
                    { CITBPreferenceUtils.setAlwaysAllowExternalLink(requireContext(), true); }
                    // The preference is written before startActivity, so it is kept even if
                    // starting the viewer throws.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
