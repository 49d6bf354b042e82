/*
 * Shows a dialog that asks for a name and an email before support is opened, prefilled with the
 * stored forename and surname. Submit validates the input, saves it to preferences, then fires
 * showContactUs on the activity-scoped ContactUsViewModel so the host can open the contact screen;
 * cancel just dismisses.
 */
package uk.co.dalsanor.constructionskillsbase.support;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.ViewModelProviders;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.CITBPreferenceUtils;
import uk.co.dalsanor.constructionskillsbase.util.TextUtils;

public class NoContactDetailsDialogFragment extends AppCompatDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the view is handed to the AlertDialog through setView
        // below.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_dialog_no_contact_details, null, false);

        EditText forenameInput = view.findViewById(R.id.forename_input);
        EditText surnameInput = view.findViewById(R.id.surname_input);
        EditText emailInput = view.findViewById(R.id.email_input);

        forenameInput.setText(CITBPreferenceUtils.getForename(getActivity()));
        surnameInput.setText(CITBPreferenceUtils.getSurname(getActivity()));

        view.findViewById(R.id.button_cancel).setOnClickListener((v) -> {
            //dismiss the dialog
            dismissAllowingStateLoss();
        });

        view.findViewById(R.id.button_submit).setOnClickListener((v) -> {

            String forename = forenameInput.getText().toString();
            String surname = surnameInput.getText().toString();
            // Only the email is trimmed; the name fields are checked and stored exactly as typed.
            String email = emailInput.getText().toString().trim();

            boolean hasForename = !TextUtils.isEmpty(forename);
            boolean hasSurname = !TextUtils.isEmpty(surname);
            // Same as hasForename || hasSurname, so forename "Ann" with an empty surname is
            // enough.
            boolean hasNameValue = !(!hasForename && !hasSurname);

            //we need at least one part of the name and a valid email, otherwise show alert
            if (!hasNameValue || !TextUtils.isValidEmail(email)) {
                Toast.makeText(getActivity(), "Put your name and email so we can contact you",
                        Toast.LENGTH_LONG)
                        .show();
            } else {
                //dismiss the dialog and launch the support
                if (hasForename) {
                    CITBPreferenceUtils.setForename(getActivity(), forename);
                }

                if (hasSurname) {
                    CITBPreferenceUtils.setSurname(getActivity(), surname);
                }

                CITBPreferenceUtils.setEmail(getActivity(), email);

                // Scoped to the activity, so the host activity observing the same ViewModel
                // instance receives the event after this dialog is gone.
                ContactUsViewModel vm = ViewModelProviders.of(getActivity())
                        .get(ContactUsViewModel.class);
                vm.showContactUs.call();

                dismissAllowingStateLoss();
            }
        });


        // The builder adds no buttons of its own; the inflated layout's cancel and submit views
        // drive the dialog.
        return new AlertDialog.Builder(getContext())
                .setTitle("No contact details")
                .setMessage("For support, please enter your contact details")
                .setView(view)
                .show();
    }
}
