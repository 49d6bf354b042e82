/*
 * Fills the operatives details form's language and candidate spinners and picks their starting
 * selections. Both lists hold a prompt string at position 0 and then the choices, and both get
 * their adapters from spinnerAdapter with the platform's simple spinner layouts. Stored choices
 * are read through CITBPreferenceUtils and CandidatePreferencesImpl.
 */
package uk.co.citb.operatives.base;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.citb.dalsanor.gt100.android.vy19.temporaryfreetest2.R;
import uk.co.dalsanor.constructionskillsbase.CITBPreferenceUtils;
import uk.co.dalsanor.constructionskillsbase.CandidatePreferencesImpl;
import uk.co.dalsanor.constructionskillsbase.CandidateTypeImpl;
import uk.co.dalsanor.constructionskillsbase.LanguageTypeImpl;
import uk.co.dalsanor.constructionskillsbase.UserDetailsFragment;

/**
 * The operatives variant's details form. Each spinner starts with a prompt; the language items are
 * the LanguageTypeImpl constants, so their toString is the stored name. Without a stored candidate
 * type, the variant's own type, OPERATIVE, is selected.
 */
public class OperativesUserDetailsFragment extends UserDetailsFragment
{
    @Override
    public void setUpLanguageSpinner(Context context, Spinner languageSpinner)
    {
        List<Object> items = new ArrayList<>();
        items.add(context.getString(R.string.language_prompt));
        // Constants go in enum order, so a constant's list position is its ordinal plus one for
        // the prompt.
        items.addAll(Arrays.asList(LanguageTypeImpl.values()));
        languageSpinner.setAdapter(spinnerAdapter(context, items));
    }

    @Override
    public int getCurrentStoredLanguagePosition(Context context)
    {
        // The index is counted among the constants alone, with no prompt slot. A stored "POL"
        // gives 2, and an unknown or missing name falls back to ENG, which gives 0.
        return Arrays.asList(LanguageTypeImpl.values())
                .indexOf(LanguageTypeImpl.findByName(CITBPreferenceUtils.getVoiceOverLanguage(context)));
    }

    @Override
    public void setUpCandidateSpinner(FragmentActivity activity, Spinner candidateSpinner)
    {
        List<Object> items = new ArrayList<>();
        items.add(activity.getString(R.string.candidate_type_prompt));
        // Display names go in enum order, so with the prompt first OPERATIVE sits at 1, SPECIALIST
        // at 2 and SUPERVISOR at 3.
        for (CandidateTypeImpl type : CandidateTypeImpl.values())
        { items.add(type.getDisplayedName()); }
        candidateSpinner.setAdapter(spinnerAdapter(activity, items));
    }

    @Override
    public void setStoredOrDefaultItem(Context context, Spinner candidateSpinner)
    {
        String stored = CandidatePreferencesImpl.getCandidateDisplayedNameOrNull(context);
        String name = stored != null ? stored : CandidateTypeImpl.OPERATIVE.getDisplayedName();
        // Items are matched by toString, and the prompt is checked too. With nothing stored the
        // name is "Operative", which selects position 1.
        for (int i = 0; i < candidateSpinner.getCount(); i++)
        {
            if (name.equals(candidateSpinner.getItemAtPosition(i).toString()))
            { candidateSpinner.setSelection(i); }
        }
    }

    private static ArrayAdapter<Object> spinnerAdapter(Context context, List<Object> items)
    {
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
