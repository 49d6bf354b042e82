/*
 * Reads and writes the chosen candidate type in shared preferences as its bit mask, converting to
 * and from display names through CandidateTypeImpl.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.content.Context;

import uk.co.dalsanor.imagitechlibrary.PreferenceUtils;

/**
 * The stored candidate type, kept as its mask (0 when none is stored).
 */
public class CandidatePreferencesImpl
{
    private static final String KEY_CANDIDATE_MASK = "candidate_mask";

    public static String getCandidateDisplayedNameOrNull(Context context)
    {
        // A missing key reads as 0, which matches no type's mask, so nothing stored gives null; a
        // stored 2 gives "Specialist".
        CandidateTypeImpl type = CandidateTypeImpl.findByMaskOrNull(
                PreferenceUtils.getSharedPreference(context).getInt(KEY_CANDIDATE_MASK, 0));
        return type != null ? type.getDisplayedName() : null;
    }

    public static void setCandidateMaskByDisplayedName(Context context, String displayedName)
    {
        // An unmatched name, such as a spinner prompt, writes nothing and leaves any earlier
        // choice in place.
        CandidateTypeImpl type = CandidateTypeImpl.findByDisplayedNameOrNull(displayedName);
        if (type != null)
        { PreferenceUtils.getSharedPreference(context).edit().putInt(KEY_CANDIDATE_MASK, type.getMask()).apply(); }
    }
}
