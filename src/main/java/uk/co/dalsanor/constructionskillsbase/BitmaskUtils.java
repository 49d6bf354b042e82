package uk.co.dalsanor.constructionskillsbase;

public class BitmaskUtils
{
    /**
     * True when code shares a bit with mask.
     */
    public static boolean hasCode(int mask, int code)
    { return (mask & code) != 0; }
}
