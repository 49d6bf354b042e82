package uk.co.dalsanor.constructionskillsbase;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import uk.co.dalsanor.imagitechlibrary.ADbTable;
import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;
import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable;

/**
 * A read-only table of the packaged dataset, reached through the "dataset." prefix of the attached
 * database. The dataset ships built, so these tables are neither created, dropped nor written.
 */
public abstract class DatasetTable<T extends UniquelyIdentifiable> extends ADbTable<T>
{
    public DatasetTable(String tableName, Class<T> typeClass, IBaseDBReferencer dbRefr)
    {
        super("dataset." + tableName, 1, "_id", typeClass, dbRefr);
    }

    @Override
    public ContentValues inputAllContentValues(T item, ContentValues cv)
    { throw new UnsupportedOperationException("The packaged dataset is read-only"); }

    @Override
    public void createTable(SQLiteDatabase db)
    { }

    @Override
    public void removeTable(SQLiteDatabase db)
    { }
}
