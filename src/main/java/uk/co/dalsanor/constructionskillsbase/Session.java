package uk.co.dalsanor.constructionskillsbase;

import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable;

/**
 * A finished test: when it ended, its test type, its score, whether it passed and how long it took.
 */
public class Session implements UniquelyIdentifiable
{
    /** 0 until the row is stored. */
    public final long id;
    public final long date;
    public final int testTypeId;
    public final int correct;
    public final int total;
    public final boolean passed;
    public final long seconds;

    public Session(long id, long date, int testTypeId, int correct, int total, boolean passed, long seconds)
    {
        this.id = id;
        this.date = date;
        this.testTypeId = testTypeId;
        this.correct = correct;
        this.total = total;
        this.passed = passed;
        this.seconds = seconds;
    }

    @Override
    public String getUniqueID()
    { return String.valueOf(id); }
}
