/*
 * Makes a dialog fragment fill the screen, using a light Material full-screen theme with no title.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment that fills the screen.
 */
public class FullscreenDialogFragment extends DialogFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, or it has no effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
    }
}
