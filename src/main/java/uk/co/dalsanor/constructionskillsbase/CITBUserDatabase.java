/*
 * Manages the "citbuser.db" SQLite database, which holds the question-progress and session tables,
 * and at each open makes the separately packaged "citbdataset" database reachable under the alias
 * "dataset". The constructor loads the packaged dataset through an asset helper. If it finds no
 * tables, it deletes that database and tries again, up to ten times, and stops at the first
 * exception. All table objects share one referencer, CITBUserDbReferencer, which routes their
 * readable and writable database requests back to this helper. Upgrading drops and recreates only
 * the progress and session tables.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;

import timber.log.Timber;

import uk.co.dalsanor.constructionskillsbase.questions.TestTypeEntry;
import uk.co.dalsanor.constructionskillsbase.questions.TheoryQuestion;
import uk.co.dalsanor.imagitechlibrary.IDbTable;

public class CITBUserDatabase extends SQLiteOpenHelper
{
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops and recreates the
     * progress and session tables and loses their rows.
     */
    private static final int DATABASE_VERSION = 7;
    /**
     * Field initialisers run in order, so the referencer exists before the table objects below
     * receive it.
     */
    public final CITBUserDbReferencer mDbRefr = new CITBUserDbReferencer(this);
    public final IDbTable<TheoryQuestion> mQuestionsTable = new QuestionsTable(mDbRefr);
    public final IDbTable<Addresses> mTestCentresTable = new TestCentresTable(mDbRefr);

    public final TestTypesTable mTestTypesTable = new TestTypesTable(mDbRefr);
    public final IDbTable<Session> mSessionTable = new SessionsTable(mDbRefr);
    public final IDbTable<QuestionProgress> mQuestionProgressTable = new QuestionProgressTable(mDbRefr);
    public final Context context;

    public CITBUserDatabase(Context context)
    {
        super(context, "citbuser.db", null, DATABASE_VERSION);
        this.context = context;
        SQLiteAssetHelper packagedDataset = new CITBDatasetDatabaseFromPackage(context);
        boolean hasData = false;
        int attempt = 0;
        // Bounds the copy retries so a dataset that stays empty cannot loop forever.
        int maxAttempts = 10;
        // Retry copying the packaged dataset until it contains tables
        while(!hasData && attempt<maxAttempts)
        {
            try
            {
                SQLiteDatabase copiedDatasetDb = packagedDataset.getReadableDatabase();
                hasData = verifyDatasetCopiedOk(copiedDatasetDb);
                Timber.d("constructor dataset has data? %b",hasData);
                // The copy is closed before any delete so the file is not in use when it is
                // removed.
                copiedDatasetDb.close();
                if(!hasData)
                {
                    // Deleting the empty database leaves no file behind, so the asset helper
                    // copies it again on the next getReadableDatabase.
                    context.deleteDatabase("citbdataset");
                }
                // The count only goes up on the non-exception path, and an exception leaves the
                // loop at once through break.
                attempt++;
            }
            catch(Exception ex)
            {
                Timber.e(ex, "Couldn't open and/or copy the dataset after iteration %d", attempt);
                // One failure ends all retries; construction still completes, so the dataset may
                // be missing when the database is later opened.
                break;
            }
        }
    }

    public static synchronized CITBUserDatabase getInstance(Context context)
    {
        // The cast needs the application context to be App, and every caller gets the single
        // instance that App holds.
        return ((App)context.getApplicationContext()).getUserDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Timber.d("onCreate called");
        Timber.d("Creating citbuser.db databases");
        createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Timber.w("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        dropAllTables(db);
        createAllTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        // Write-ahead logging is enabled before super.onOpen, so later reads and writes on this
        // connection use it.
        db.enableWriteAheadLogging();
        super.onOpen(db);
        File dbFile = context.getDatabasePath("citbdataset");
        // Both the path and the alias are bound as parameters, so queries can then name tables as
        // dataset.<table> on this connection.
        db.execSQL("ATTACH DATABASE ? AS ?",new String[]{dbFile.getPath(), "dataset"});
        // The result is only logged; the open continues whatever it is.
        boolean hasData = verifyDatasetCopiedOk(db);
        Timber.d("onOpen dataset has data? %b",hasData);
    }

    /**
     * Only the progress and session tables are created here; the question, test-centre and
     * test-type table objects are neither created nor dropped by this helper.
     */
    public void createAllTables(SQLiteDatabase db)
    {
        mQuestionProgressTable.createTable(db);
        mSessionTable.createTable(db);
    }

    public void dropAllTables(SQLiteDatabase db)
    {
        mQuestionProgressTable.removeTable(db);
        mSessionTable.removeTable(db);
    }

    public ICITBDatabaseDbReferencer getDbReferencer()
    { return mDbRefr; }

    /**
     * Counts rows in sqlite_master and treats a count of 0 or 1 as empty. For example, 1 entry
     * throws, is logged and returns false, while 5 entries return true. Any exception, including a
     * failed query, also returns false.
     */
    public static boolean verifyDatasetCopiedOk(SQLiteDatabase db)
    {
        try
        {
            Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master" ,null);
            if( c.moveToFirst() && c.getInt(0)<=1 )
            { c.close(); throw new IllegalStateException("No tables found in dataset database"); }
            c.close();
            return true;
        } catch (Exception ex) {
            Timber.w(ex, "Couldn't check the data in the dataset");
            return false;
        }
    }

    /**
     * Gives access to the database and its tables.
     */
    public static class CITBUserDbReferencer implements ICITBDatabaseDbReferencer
    {
        /**
         * Every database request goes through this helper, so the table objects never open
         * connections themselves.
         */
        public final CITBUserDatabase userDatabase;

        public CITBUserDbReferencer(CITBUserDatabase userDatabase)
        { this.userDatabase = userDatabase; }

        @Override
        public SQLiteDatabase getReadableDb()
        { return userDatabase.getReadableDatabase(); }

        @Override
        public SQLiteDatabase getWritableDb()
        { return userDatabase.getWritableDatabase(); }

        @Override
        public IDbTable<TheoryQuestion> getQuestionsTable()
        { return userDatabase.mQuestionsTable; }

        @Override
        public IDbTable<Addresses> getTestCentresTable()
        { return userDatabase.mTestCentresTable; }

        @Override
        public IDbTable<TestTypeEntry> getTestTypesTable()
        {
            return userDatabase.mTestTypesTable;
        }

        @Override
        public IDbTable<QuestionProgress> getQuestionProgressTable()
        { return userDatabase.mQuestionProgressTable; }

        @Override
        public IDbTable<Session> getSessionsTable()
        { return userDatabase.mSessionTable; }


    }
}
