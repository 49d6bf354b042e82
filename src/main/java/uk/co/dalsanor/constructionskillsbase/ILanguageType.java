package uk.co.dalsanor.constructionskillsbase;

/**
 * A voice-over language.
 */
public interface ILanguageType<T extends Enum<T>>
{
}
