/*
 * Stores per-question viewed and answered flags in the user's own question_progress table, keyed
 * by question_id. getProgress reads a row or builds an unsaved default, and setViewed changes that
 * object and writes it back. constructItem and inputAllContentValues convert between rows and
 * objects, with each flag held as 0 or 1.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import uk.co.dalsanor.imagitechlibrary.ADbTable;
import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;

/**
 * Progress per dataset question, kept in citbuser.db. A question without a row is neither viewed
 * nor answered.
 */
public class QuestionProgressTable extends ADbTable<QuestionProgress>
{
    public QuestionProgressTable(IBaseDBReferencer dbRefr)
    {
        // CONFLICT_REPLACE is handed to ADbTable as the conflict rule for this table's writes.
        super("question_progress", 1, "question_id", QuestionProgress.class, dbRefr, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public QuestionProgress getProgress(int questionId)
    {
        List<QuestionProgress> rows = convertCursorToList(query(getSelectionClause(), new String[]{String.valueOf(questionId)}, null));
        // When convertCursorToList gives null, the default is returned without being written.
        return rows == null ? new QuestionProgress(questionId, false, false) : rows.get(0);
    }

    public void setViewed(int questionId)
    {
        QuestionProgress progress = getProgress(questionId);
        // A question already viewed is not written again, and the answered flag read above goes
        // back unchanged.
        if (!progress.viewed)
        {
            progress.viewed = true;
            addItem(progress, getDbReferencer().getWritableDb());
        }
    }

    @Override
    public QuestionProgress constructItem(Cursor c)
    {
        return new QuestionProgress(c.getInt(c.getColumnIndexOrThrow("question_id")),
                c.getInt(c.getColumnIndexOrThrow("viewed")) == 1, c.getInt(c.getColumnIndexOrThrow("answered")) == 1);
    }

    @Override
    public ContentValues inputAllContentValues(QuestionProgress item, ContentValues cv)
    {
        cv.put("question_id", item.questionId);
        // ContentValues stores booleans as 1 or 0, the values constructItem compares against.
        cv.put("viewed", item.viewed);
        cv.put("answered", item.answered);
        return cv;
    }

    @Override
    public void createTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS question_progress (question_id INTEGER PRIMARY KEY,"
                + " viewed INTEGER NOT NULL DEFAULT 0, answered INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void removeTable(SQLiteDatabase db)
    { db.execSQL("DROP TABLE IF EXISTS question_progress"); }
}
