/*
 * Maps Session objects to and from the sessions table. constructItem turns a cursor row into a
 * Session, inputAllContentValues does the reverse for writes, and createTable and removeTable
 * create and drop the table with the columns both of them use.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import uk.co.dalsanor.imagitechlibrary.ADbTable;
import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;

/**
 * Finished tests, kept in citbuser.db.
 */
public class SessionsTable extends ADbTable<Session>
{
    public SessionsTable(IBaseDBReferencer dbRefr)
    {
        super("sessions", 1, "_id", Session.class, dbRefr);
    }

    @Override
    public Session constructItem(Cursor c)
    {
        // passed is stored as an integer, and only 1 reads back as true.
        return new Session(c.getLong(c.getColumnIndexOrThrow("_id")), c.getLong(c.getColumnIndexOrThrow("date")),
                c.getInt(c.getColumnIndexOrThrow("test_type_id")), c.getInt(c.getColumnIndexOrThrow("correct")),
                c.getInt(c.getColumnIndexOrThrow("total")), c.getInt(c.getColumnIndexOrThrow("passed")) == 1,
                c.getLong(c.getColumnIndexOrThrow("seconds")));
    }

    @Override
    public ContentValues inputAllContentValues(Session item, ContentValues cv)
    {
        // A Session that is not yet stored has id 0 (QuestionActivity builds them that way), so
        // _id is left out and AUTOINCREMENT assigns the next one.
        if (item.id > 0)
        { cv.put("_id", item.id); }
        cv.put("date", item.date);
        cv.put("test_type_id", item.testTypeId);
        cv.put("correct", item.correct);
        cv.put("total", item.total);
        // The boolean is stored by SQLite as 1 or 0, which matches the comparison with 1 in
        // constructItem.
        cv.put("passed", item.passed);
        cv.put("seconds", item.seconds);
        return cv;
    }

    @Override
    public void createTable(SQLiteDatabase db)
    {
        // IF NOT EXISTS lets this run without error on a database that already has the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS sessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER NOT NULL,"
                + " test_type_id INTEGER NOT NULL, correct INTEGER NOT NULL, total INTEGER NOT NULL,"
                + " passed INTEGER NOT NULL, seconds INTEGER NOT NULL)");
    }

    @Override
    public void removeTable(SQLiteDatabase db)
    { db.execSQL("DROP TABLE IF EXISTS sessions"); }
}
