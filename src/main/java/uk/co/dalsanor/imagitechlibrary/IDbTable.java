package uk.co.dalsanor.imagitechlibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A table of items of type T.
 */
public interface IDbTable<T>
{
	long addItem(T item, SQLiteDatabase db);

	int updateItem(T item, SQLiteDatabase db);

	/**
	 * Builds one item from the cursor's current row.
	 */
	T constructItem(Cursor cursor);

	/**
	 * Puts every column of the item into cv and returns it.
	 */
	ContentValues inputAllContentValues(T item, ContentValues cv);

	void createTable(SQLiteDatabase db);

	void removeTable(SQLiteDatabase db);
}
