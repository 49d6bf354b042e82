/*
 * Shows a dialog that closes only when one of its two buttons is pressed, and stores that choice
 * through the App's telemetry manager before dismissing itself.
 */
package uk.co.dalsanor.constructionskillsbase.telemetry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.App;

/**
 * Asks once whether in-app tracking may be on. Accept turns it on, Decline off.
 */
public class TelemetricConsentDialogFragment extends DialogFragment
{
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches are ignored, so onResult is the only way the dialog
        // closes.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_telemetric_consent, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, so the fragment keeps no views
        // after they are destroyed.
        unbinder.unbind();
    }

    @OnClick({R.id.button_accept, R.id.button_decline})
    void onResult(View view)
    {
        App app = (App) requireActivity().getApplication();
        // Both buttons route here; only the accept id enables tracking, and any other id disables
        // it.
        app.telemetryManager.setInAppTrackingEnabled(view.getId() == R.id.button_accept);
        dismiss();
    }
}
