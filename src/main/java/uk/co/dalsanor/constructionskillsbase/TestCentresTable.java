/*
 * Turns each test_centres row into an Addresses object: the integer _id plus name, address, town
 * and postcode, with each text column read through QuestionsTable.string.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.database.Cursor;

import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;

/**
 * The dataset's test centres.
 */
public class TestCentresTable extends DatasetTable<Addresses>
{
    public TestCentresTable(IBaseDBReferencer dbRefr)
    {
        super("test_centres", Addresses.class, dbRefr);
    }

    @Override
    public Addresses constructItem(Cursor c)
    {
        return new Addresses(c.getInt(c.getColumnIndexOrThrow("_id")), QuestionsTable.string(c, "name"),
                QuestionsTable.string(c, "address"), QuestionsTable.string(c, "town"), QuestionsTable.string(c, "postcode"));
    }
}
