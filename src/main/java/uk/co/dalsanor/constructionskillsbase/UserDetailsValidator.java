package uk.co.dalsanor.constructionskillsbase;

import java.util.List;

public class UserDetailsValidator
{
    private final List<CandidateTypeImpl> candidateTypes;

    public UserDetailsValidator(List<CandidateTypeImpl> candidateTypes)
    { this.candidateTypes = candidateTypes; }

    /**
     * True only for a candidate type's displayed name, not for a prompt or other entry.
     */
    public boolean isValidCandidateType(String displayedName)
    {
        for (CandidateTypeImpl type : candidateTypes)
        {
            if (type.getDisplayedName().equals(displayedName))
            { return true; }
        }
        return false;
    }
}
