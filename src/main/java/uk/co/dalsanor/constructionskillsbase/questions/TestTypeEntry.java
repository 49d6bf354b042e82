package uk.co.dalsanor.constructionskillsbase.questions;

import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable;

/**
 * A test type: the candidate types it serves (a mask), its question count and its pass mark.
 */
public class TestTypeEntry implements UniquelyIdentifiable
{
    public final int id;
    public final String name;
    public final int candidateMask;
    public final int questionCount;
    public final int passMark;

    public TestTypeEntry(int id, String name, int candidateMask, int questionCount, int passMark)
    {
        this.id = id;
        this.name = name;
        this.candidateMask = candidateMask;
        this.questionCount = questionCount;
        this.passMark = passMark;
    }

    @Override
    public String getUniqueID()
    { return String.valueOf(id); }
}
