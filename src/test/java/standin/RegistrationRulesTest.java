/*
 * Unit tests for two registration rules: dates print with a zero-based month or fall back to a
 * default, and the validator accepts only candidate type names.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import uk.co.dalsanor.constructionskillsbase.CandidateTypeImpl;
import uk.co.dalsanor.constructionskillsbase.UserDetailsValidator;
import uk.co.dalsanor.imagitechlibrary.DatePickerFragment;

public class RegistrationRulesTest
{
    @Test
    public void testDateIsFormattedWithZeroBasedMonthOrDefault()
    {
        // Month 0 is January, so 2025, 0, 31 prints as 31/01/2025.
        assertEquals("31/01/2025", DatePickerFragment.getFormattedDate(2025, 0, 31, "none"));
        assertEquals("none", DatePickerFragment.getFormattedDate(0, 0, 0, "none"));
        // Month 1 is February, which has no 30th, so the non-lenient calendar rejects it and the
        // default comes back.
        assertEquals("none", DatePickerFragment.getFormattedDate(2025, 1, 30, "none"));
    }

    @Test
    public void onlyCandidateTypeNamesAreValid()
    {
        UserDetailsValidator validator = new UserDetailsValidator(Arrays.asList(CandidateTypeImpl.values()));
        assertTrue(validator.isValidCandidateType("Specialist"));
        // The prompt text and null are not type names, so both are rejected.
        assertFalse(validator.isValidCandidateType("Choose your candidate type"));
        assertFalse(validator.isValidCandidateType(null));
    }
}
