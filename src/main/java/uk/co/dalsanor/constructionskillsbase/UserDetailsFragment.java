/*
 * Edits the user's forename, surname, email, candidate type, voiceover language, test date and
 * in-app tracking choice against stored preferences. onCreate snapshots the stored values and
 * onResume copies them into the views. Text watchers added in onStart and removed in onStop write
 * the names and email as the user types, and the spinners store each pick at once. When the
 * activity is finishing, onPause compares the form with the snapshot; if anything differs it
 * stores type, language and date, and with tracking on it also starts an online registration.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.registration.RegisterTask;
import uk.co.dalsanor.constructionskillsbase.registration.RegistrationUtils;
import uk.co.dalsanor.constructionskillsbase.util.TextUtils;
import uk.co.dalsanor.imagitechlibrary.DatePickerFragment;
import uk.co.dalsanor.imagitechlibrary.PreferenceUtils;
import uk.co.dalsanor.mathete.bookpositionpersister.BookPositionPersister;

/**
 * Subclasses fill the two spinners and map stored values to spinner rows; everything else here
 * works on whatever adapters they install.
 */
public abstract class UserDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Built from every CandidateTypeImpl value; it gates which type names storeTestType saves and
     * which new types areUserDetailsChanged counts.
     */
    public final UserDetailsValidator userDetailsValidator =
            new UserDetailsValidator(Arrays.asList(CandidateTypeImpl.values()));
    public TextView mTv_forename;
    public TextView mTv_surname;
    public TextView mTv_email;

    public Button mBtn_date_test;

    public Spinner mCandidateTypeSpinner;
    public Spinner mLanguagesTypeSpinner;

    /**
     * Working test date, seeded from the snapshot and overwritten by the dialog listener; month is
     * as DatePickerDialog reports it (zero-based) and is stored unchanged by storeFormOffline.
     */
    public int mTestDay;
    public int mTestMonth;
    public int mTestYear;

    /**
     * Assigned in getInitialUserDetails, which only onCreate calls here, so a later onResume does
     * not move the baseline that onPause compares against.
     */
    public String mInitialForename;
    public String mInitialSurname;
    public String mInitialEmail;
    public String mInitialCurrentCandidateType;
    public String mInitialCurrentLanguage;
    public int mInitialTestDay;
    public int mInitialTestMonth;
    public int mInitialTestYear;
    /**
     * Created in onCreate, so one dialog and its listener serve every view this fragment inflates;
     * onViewCreated hands it the date button.
     */
    public RegistrationActivity.TestDateDialogFragment mTestDateDialogFragment;
    public CompoundButton mChk_inAppTracking;
    public boolean mInitialInAppTracking;
    public Switch saveBookPageToggle;
    /**
     * Kept in fields so onStop removes the same instances onStart added; otherwise each restart
     * would stack another set of watchers on the fields.
     */
    public TextWatcher forenameTextWatcher;
    public TextWatcher surnameTextWatcher;
    public TextWatcher emailTextWatcher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTestDateDialogFragment = new RegistrationActivity.TestDateDialogFragment();
        mTestDateDialogFragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The pick lives only in memory until storeFormOffline writes it during a
                // finishing pause.
                mTestDay = dayOfMonth;
                mTestMonth = month;
                mTestYear = year;
            }
        });
        // The snapshot is taken once, before the views are first filled. Text typed before a pause
        // is saved by the watchers at once, so a later snapshot would hide it from the check.
        getInitialUserDetails();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_menu_user_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTv_forename = view.findViewById(R.id.forename_input);
        mTv_surname = view.findViewById(R.id.surname_input);
        mTv_email = view.findViewById(R.id.email_input);
        mCandidateTypeSpinner = view.findViewById(R.id.test_type_spinner);
        mLanguagesTypeSpinner = view.findViewById(R.id.language_spinner);
        mBtn_date_test = view.findViewById(R.id.button_date_test);
        mChk_inAppTracking = view.findViewById(R.id.in_app_tracking_toggle);
        saveBookPageToggle = view.findViewById(R.id.save_book_page_toggle);

        FragmentActivity activity = requireActivity();
        setUpCandidateSpinner(activity, mCandidateTypeSpinner);
        // Each pick is saved immediately; storeTestType drops invalid names and names equal to the
        // stored type, so the selection made by showStoredUserDetails writes nothing.
        mCandidateTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object selectedItem = parent.getAdapter().getItem(position);
                // A null adapter item is skipped rather than stored.
                if (selectedItem != null) {
                    String selectedItemValue = selectedItem.toString();
                    storeTestType(parent.getContext(), selectedItemValue);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        setUpLanguageSpinner(activity, mLanguagesTypeSpinner);
        mLanguagesTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // storeVoiceoverLanguage ignores any row text that
                // LanguageTypeImpl.findByNameOrNull does not resolve.
                String selectedItemValue = parent.getAdapter().getItem(position).toString();
                storeVoiceoverLanguage(getActivity(), selectedItemValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        // Tracking is written straight to the telemetry manager, so onPause later reads the new
        // value when deciding whether to send the form online.
        mChk_inAppTracking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FragmentActivity activity = getActivity();
                // getActivity can be null if the callback fires while the fragment is detached;
                // the change is then dropped.
                if (activity != null) {
                    App app = (App) activity.getApplication();
                    app.telemetryManager.setInAppTrackingEnabled(isChecked);
                }
            }
        });

        // Book-page saving and the date button are hidden; the date icon uses INVISIBLE, not GONE,
        // so it keeps its place in the layout.
        saveBookPageToggle.setVisibility(View.GONE);
        view.findViewById(R.id.book_mode_save_label).setVisibility(View.GONE);
        view.findViewById(R.id.icon_save_book_page).setVisibility(View.GONE);
        mBtn_date_test.setVisibility(View.GONE);
        view.findViewById(R.id.icon_date_of_test).setVisibility(View.INVISIBLE);
        mTestDateDialogFragment.setButton(mBtn_date_test);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added in onStart, before onResume's setText calls, so filling the fields also runs these
        // watchers and rewrites the values just read.
        forenameTextWatcher = new PreferenceTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                CITBPreferenceUtils.setForename(getContext(), text);
            }
        };
        surnameTextWatcher = new PreferenceTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                CITBPreferenceUtils.setSurname(getContext(), text);
            }
        };
        emailTextWatcher = new PreferenceTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                // Only valid addresses are saved, so while an address is half typed the last valid
                // one stays stored, and onResume later shows that one instead of the partial text.
                if (TextUtils.isValidEmail(text)) {
                    CITBPreferenceUtils.setEmail(getContext(), text);
                }
            }
        };
        mTv_forename.addTextChangedListener(forenameTextWatcher);
        mTv_surname.addTextChangedListener(surnameTextWatcher);
        mTv_email.addTextChangedListener(emailTextWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Only a finishing activity triggers the save; a pause for rotation or backgrounding
            // leaves the form to the watchers and spinner listeners.
            if (activity.isFinishing()) {

                // The offline store runs before the tracking check; the online step reads tracking
                // after any toggle change, because the toggle writes through to the telemetry
                // manager.
                if (areUserDetailsChanged()) {
                    storeFormOffline(activity);
                    App app = (App) activity.getApplication();
                    if (app.telemetryManager.isInAppTrackingEnabled()) {
                        storeFormOnline(activity);
                    }
                }
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the watchers stops writes while the fragment is stopped and lets onStart add
        // fresh ones without duplicates.
        mTv_forename.removeTextChangedListener(forenameTextWatcher);
        mTv_surname.removeTextChangedListener(surnameTextWatcher);
        mTv_email.removeTextChangedListener(emailTextWatcher);
    }

    public void storeFormOffline(Context context) {
        // Both spinners need a selected item; with an empty adapter getSelectedItem returns null
        // and toString throws.
        final String testType = mCandidateTypeSpinner.getSelectedItem().toString();
        storeTestType(context, testType);
        final String language = mLanguagesTypeSpinner.getSelectedItem().toString();
        storeVoiceoverLanguage(context, language);

        // Writes the in-memory date, which equals the snapshot unless the user picked a new date
        // in the dialog.
        CITBPreferenceUtils.setTestDay(context, mTestDay);
        CITBPreferenceUtils.setTestMonth(context, mTestMonth);
        CITBPreferenceUtils.setTestYear(context, mTestYear);
    }

    public void storeVoiceoverLanguage(Context context, String languageStr) {
        // The raw row string is stored, not the enum; the lookup only decides whether to store it.
        LanguageTypeImpl language = LanguageTypeImpl.findByNameOrNull(languageStr);
        if (language != null) {
            CITBPreferenceUtils.setVoiceOverLanguage(context, languageStr);
        }
    }

    public void storeTestType(Context context, String testType) {
        // Both checks must pass: a stored type "A" with "A" picked again, or any name the
        // validator rejects, leaves preferences and the book position untouched.
        if (userDetailsValidator.isValidCandidateType(testType)
                && !testType.equals(CandidatePreferencesImpl.getCandidateDisplayedNameOrNull(context))) {
            CandidatePreferencesImpl.setCandidateMaskByDisplayedName(context, testType);
            // Only a change of type resets the book position. Showing or storing the same type
            // again, as the spinner and storeFormOffline do, keeps the reader's place.
            new BookPositionPersister(PreferenceUtils.getSharedPreference(context)).reset();
        }
    }

    public void storeFormOnline(final FragmentActivity activity) {
        // A new RegisterTask is made on each call and gets only the activity and the registration
        // URL, not the form values.
        new RegisterTask(activity).execute(RegistrationUtils.getRegistrationUrl());
    }

    /**
     * Compares the current form with the snapshot taken in onCreate. A field whose
     * initial value is null never counts as changed. A new candidate type counts only if it is
     * valid. The date is read from the dialog, not from mTestDay/mTestMonth/mTestYear.
     */
    public final boolean areUserDetailsChanged() {
        // Spinners give the type and language; the date comes from the dialog's getters.
        String selectedCandidateType = mCandidateTypeSpinner.getSelectedItem().toString();
        String selectedLanguage = mLanguagesTypeSpinner.getSelectedItem().toString();
        int testYear = mTestDateDialogFragment.getYear();
        int testMonth = mTestDateDialogFragment.getMonth();
        int testDay = mTestDateDialogFragment.getDay();
        // The checks short-circuit on the first difference: a stored forename "Ann" with "Anne" in
        // the field returns true without reading the rest, while a changed but invalid candidate
        // type alone returns false.
        if ((mInitialForename != null && !mInitialForename.equals(mTv_forename.getText().toString()))
                || (mInitialSurname != null && !mInitialSurname.equals(mTv_surname.getText().toString()))
                || (mInitialEmail != null && !mInitialEmail.equals(mTv_email.getText().toString()))
                || (mInitialCurrentCandidateType != null && !mInitialCurrentCandidateType.equals(selectedCandidateType)
                && userDetailsValidator.isValidCandidateType(selectedCandidateType))
                || (mInitialCurrentLanguage != null && !mInitialCurrentLanguage.equals(selectedLanguage))
                || mInitialTestDay != testDay
                || mInitialTestMonth != testMonth
                || mInitialTestYear != testYear
                || (mInitialInAppTracking != mChk_inAppTracking.isChecked())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so any text in the fields is replaced by the stored values, which
        // already include names typed before the pause.
        showStoredUserDetails();
    }

    public void getInitialUserDetails() {
        // requireActivity suits onCreate because the fragment is attached by then; it throws if
        // not.
        Activity activity = requireActivity();
        mInitialForename = CITBPreferenceUtils.getForename(activity);
        mInitialSurname = CITBPreferenceUtils.getSurname(activity);
        mInitialEmail = CITBPreferenceUtils.getEmail(activity);
        mInitialCurrentLanguage = CITBPreferenceUtils.getVoiceOverLanguage(activity);
        mInitialCurrentCandidateType = CandidatePreferencesImpl.getCandidateDisplayedNameOrNull(activity);

        mInitialTestYear = CITBPreferenceUtils.getTestYear(activity);
        mInitialTestMonth = CITBPreferenceUtils.getTestMonth(activity);
        mInitialTestDay = CITBPreferenceUtils.getTestDay(activity); //-- store for onPause comparison

        App app = (App) activity.getApplication();
        mInitialInAppTracking = app.telemetryManager.isInAppTrackingEnabled();

        // Seeding the working date means storeFormOffline rewrites the same date when the user
        // never opens the picker.
        mTestYear = mInitialTestYear;
        mTestMonth = mInitialTestMonth;
        mTestDay = mInitialTestDay;
    }

    public void showStoredUserDetails() {
        Activity activity = getActivity();

        String forename = CITBPreferenceUtils.getForename(activity);
        mTv_forename.setText(forename);

        String surname = CITBPreferenceUtils.getSurname(activity);
        mTv_surname.setText(surname);

        String email = CITBPreferenceUtils.getEmail(activity);
        mTv_email.setText(email);

        // The subclass selects the stored type or a default; that selection also reaches the
        // spinner listener and storeTestType.
        setStoredOrDefaultItem(activity, mCandidateTypeSpinner);
        int storedLanguagePosition = getCurrentStoredLanguagePosition(activity); // spinner position is offset by one
        // Example: a stored position of 2 selects row 3.
        mLanguagesTypeSpinner.setSelection(storedLanguagePosition + 1);

        int testYear = CITBPreferenceUtils.getTestYear(activity);
        int testMonth = CITBPreferenceUtils.getTestMonth(activity);
        int testDay = CITBPreferenceUtils.getTestDay(activity);

        // The dialog gets the stored date so it opens there and so areUserDetailsChanged compares
        // the snapshot with it.
        mTestDateDialogFragment.setDate(testYear, testMonth, testDay);
        String formattedDate = DatePickerFragment.getFormattedDate(testYear, testMonth, testDay, getString(R.string.date_of_test_default));

        App app = (App) activity.getApplication();
        boolean inAppTrackingEnabled = app.telemetryManager.isInAppTrackingEnabled();
        mChk_inAppTracking.setChecked(inAppTrackingEnabled);

        mBtn_date_test.setText(formattedDate);
    }

    @Override
    public void onClick(View view) {
        // Only the date button is handled; the dialog is shown in the child fragment manager under
        // the tag "date_test".
        if (view.getId() == R.id.button_date_test) {
            mTestDateDialogFragment.show(getChildFragmentManager(), "date_test");
        }
    }

    public abstract void setUpLanguageSpinner(Context context, Spinner languageSpinner);

    /**
     * The returned index is shifted up by one in showStoredUserDetails before selecting a row.
     */
    public abstract int getCurrentStoredLanguagePosition(Context context);

    public abstract void setUpCandidateSpinner(FragmentActivity activity, Spinner candidateSpinner);

    /**
     * Called on every resume to select the stored candidate type or a default row.
     */
    public abstract void setStoredOrDefaultItem(Context context, Spinner candidateSpinner);

    /**
     * Turns TextWatcher into one String callback after each edit; the private constructor limits
     * subclasses to code nested in this fragment.
     */
    public abstract static class PreferenceTextWatcher implements TextWatcher {

        private PreferenceTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            //ignored.
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            //ignored.
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // afterTextChanged runs once the edit is applied, so this is the field's full current
            // text.
            String text = editable.toString();
            onTextChanged(text);
        }

        public abstract void onTextChanged(String text);
    }
}
