/*
 * Lists the voice-over languages and turns stored names back into constants, with ENG as the
 * fallback.
 */
package uk.co.dalsanor.constructionskillsbase;

/**
 * Voice-over languages, stored by constant name.
 */
public enum LanguageTypeImpl implements ILanguageType<LanguageTypeImpl>
{
    ENG, WEL, POL, ROM;

    public static final LanguageTypeImpl DEFAULT = ENG;

    /**
     * Unknown or null names give DEFAULT.
     */
    public static ILanguageType<LanguageTypeImpl> findByName(String name)
    {
        LanguageTypeImpl language = findByNameOrNull(name);
        return language != null ? language : DEFAULT;
    }

    public static LanguageTypeImpl findByNameOrNull(String name)
    {
        for (LanguageTypeImpl language : values())
        {
            // Matching is exact and case-sensitive: "WEL" finds WEL, while "wel" or null gives
            // null here and ENG through findByName.
            if (language.name().equals(name))
            { return language; }
        }
        return null;
    }
}
