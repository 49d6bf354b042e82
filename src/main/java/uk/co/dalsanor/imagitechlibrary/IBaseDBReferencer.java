package uk.co.dalsanor.imagitechlibrary;

import android.database.sqlite.SQLiteDatabase;

/**
 * Hands tables the database they read from and write to.
 */
public interface IBaseDBReferencer
{
	SQLiteDatabase getWritableDb();

	SQLiteDatabase getReadableDb();
}
