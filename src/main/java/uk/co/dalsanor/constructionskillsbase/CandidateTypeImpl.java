/*
 * Lists the candidate types, each with a single-bit mask and a display name. Either value can be
 * looked up with a linear scan that gives null when nothing matches.
 */
package uk.co.dalsanor.constructionskillsbase;

/**
 * Candidate (learner) types. Each mask is one bit of a question's subset mask.
 */
public enum CandidateTypeImpl
{
    /**
     * Masks 1, 2 and 4 are distinct bits, so a question for operatives and supervisors carries
     * subset mask 5.
     */
    OPERATIVE(1, "Operative"),
    SPECIALIST(2, "Specialist"),
    SUPERVISOR(4, "Supervisor");

    private final int mask;
    private final String displayedName;

    CandidateTypeImpl(int mask, String displayedName)
    {
        this.mask = mask;
        this.displayedName = displayedName;
    }

    public int getMask()
    { return mask; }

    public String getDisplayedName()
    { return displayedName; }

    public static CandidateTypeImpl findByDisplayedNameOrNull(String displayedName)
    {
        for (CandidateTypeImpl type : values())
        {
            // A null name never equals a display name, so it gives null.
            if (type.displayedName.equals(displayedName))
            { return type; }
        }
        return null;
    }

    public static CandidateTypeImpl findByMaskOrNull(int mask)
    {
        for (CandidateTypeImpl type : values())
        {
            // Only an exact mask matches: a combined value such as 3, or 0, gives null.
            if (type.mask == mask)
            { return type; }
        }
        return null;
    }
}
