package uk.co.dalsanor.constructionskillsbase;

import android.database.Cursor;

import uk.co.dalsanor.constructionskillsbase.questions.TestTypeEntry;
import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;

/**
 * The dataset's test types: one per candidate type, with its question count and pass mark.
 */
public class TestTypesTable extends DatasetTable<TestTypeEntry>
{
    public TestTypesTable(IBaseDBReferencer dbRefr)
    {
        super("test_types", TestTypeEntry.class, dbRefr);
    }

    /** The first test type serving this candidate mask (BitmaskUtils.hasCode), or null. */
    public TestTypeEntry getForCandidate(int candidateMask)
    {
        for (TestTypeEntry type : convertCursorToList(query(null, null, null)))
        {
            if (BitmaskUtils.hasCode(candidateMask, type.candidateMask))
            { return type; }
        }
        return null;
    }

    @Override
    public TestTypeEntry constructItem(Cursor c)
    {
        return new TestTypeEntry(c.getInt(c.getColumnIndexOrThrow("_id")), QuestionsTable.string(c, "name"),
                c.getInt(c.getColumnIndexOrThrow("candidate_mask")), c.getInt(c.getColumnIndexOrThrow("question_count")),
                c.getInt(c.getColumnIndexOrThrow("pass_mark")));
    }
}
