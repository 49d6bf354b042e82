/*
 * Opens a dialog whose only view is an ImageView, loaded from the assets path in its arguments and
 * stretched to the full window. Tapping the image dismisses the dialog.
 */
package uk.co.dalsanor.constructionskillsbase.questions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import timber.log.Timber;

import uk.co.dalsanor.imagitechlibrary.Utils;

/**
 * Shows the image assets/images/&lt;argument "media"&gt; enlarged; a tap closes it.
 */
public class ImageDialogFragment extends DialogFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setOnClickListener(v -> dismiss());
        // If the image can't be loaded, the failure is only logged; the dialog still shows an
        // empty view that closes on a tap.
        try
        {
            Utils.setImageFromAssets(imageView.getContext(), requireArguments().getString("media"), imageView);
        }
        catch (Exception e)
        {
            Timber.w(e, "No image to show");
        }
        return imageView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // MATCH_PARENT in both directions makes the dialog fill the screen instead of wrapping the
        // image.
        requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
