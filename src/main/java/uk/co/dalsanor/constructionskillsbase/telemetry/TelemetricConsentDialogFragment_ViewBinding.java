/*
 * Binds the accept and decline buttons of TelemetricConsentDialogFragment's view to its onResult
 * method, passing the clicked view so the handler can tell them apart. The constructor looks up
 * both required views and installs debouncing listeners; unbind detaches them and drops all
 * references, and may be called only once.
 */
package uk.co.dalsanor.constructionskillsbase.telemetry;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;

public class TelemetricConsentDialogFragment_ViewBinding implements Unbinder {
    public TelemetricConsentDialogFragment target;

    public View acceptButton;

    public View declineButton;

    public TelemetricConsentDialogFragment_ViewBinding(final TelemetricConsentDialogFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent from the view, using the description string
        // in its error message.
        view = Utils.findRequiredView(source, R.id.button_accept, "method 'onResult'");
        acceptButton = view;
        // The debouncing listener ignores rapid repeat clicks, so onResult is not run twice for
        // one tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResult(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button_decline, "method 'onResult'");
        declineButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResult(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is cleared first, so a second unbind hits this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        acceptButton.setOnClickListener(null);
        acceptButton = null;
        declineButton.setOnClickListener(null);
        declineButton = null;
    }
}
