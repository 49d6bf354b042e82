/*
 * Base class for a SQLite table of items that have a unique ID. It inserts and updates items by
 * turning them into ContentValues through the inputAllContentValues hook, and it reads rows back
 * as typed objects through constructItem. The write methods take an optional database: when none
 * is passed they open a writable one from the referencer and close it afterwards. Queries return a
 * cursor already on its first row, or null when there are no rows, and convertCursorToList
 * consumes that cursor and closes it. Updates match the row whose key column equals the item's
 * unique ID, using a selection clause that is built on first use.
 */
package uk.co.dalsanor.imagitechlibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public abstract class ADbTable<T extends UniquelyIdentifiable> implements IDbTable<T>
{
	public String              mTableName;
	public int                 mTableVersion          = 0;
	/**
	 * Column name used in the update WHERE clause.
	 */
	public String              tableKey;
	public Class<T>            typeClass;
	/**
	 * Count of values in the last prepared ContentValues, reused as the starting capacity for the
	 * next one; 0 until the first item is prepared.
	 */
	public int                 mContentValuesSize     = 0;
	/**
	 * Cached "key = ?" clause; null until getSelectionClause first builds it.
	 */
	public String              selectionClause;

	public IBaseDBReferencer   mDbRefr;
	/**
	 * Passed to both insertWithOnConflict and updateWithOnConflict.
	 */
	public int                 mConflictStrategy;

	public ADbTable(String pTableName, int pTableVersion, String pTableKey, Class<T> pTypeClass, IBaseDBReferencer dbRefr, int pConflictStrategy)
	{
		setTableName(pTableName);
		setTableVersion(pTableVersion);
		setTableKey(pTableKey);
		setTypeClass(pTypeClass);
		setDbReferencer(dbRefr);

		this.mConflictStrategy = pConflictStrategy;
	}

	public ADbTable(String pTableName, int pTableVersion, String pTableKey, Class<T> pTypeClass, IBaseDBReferencer dbRefr)
	{
		setTableName(pTableName);
		setTableVersion(pTableVersion);
		setTableKey(pTableKey);
		setTypeClass(pTypeClass);
		setDbReferencer(dbRefr);

		// With no conflict strategy, inserts and updates use SQLite's default conflict handling.
		this.mConflictStrategy = SQLiteDatabase.CONFLICT_NONE;
	}

	/**
	 * Uses the null-database path, so a writable database is opened and closed for this single
	 * insert.
	 */
	public long addItem(T pItem)
	{
		return addItem(pItem, null);
	}

	@Override
	public long addItem(T pItem, SQLiteDatabase db)
	{
		// A null item returns -1 without opening a database, the same value insertWithOnConflict
		// gives on error.
		if(pItem == null)
			return -1;

		long	newRow;
		// Set only when this method opened the database itself, so a caller's database, for
		// example one inside a transaction, is left open.
		boolean mustClose = false;

		if(db == null)
		{
			db = getDbReferencer().getWritableDb();
			mustClose = true;
		}

		if(db == null)
			throw new SQLiteException("Write database is null");

		ContentValues contentValues = prepareContentValues(pItem);
		try
		{
			// Gives the row ID of the new row.
			newRow = db.insertWithOnConflict(getTableName(), null, contentValues, mConflictStrategy);
		}
		finally
		{
			if(mustClose && db.isOpen())
				db.close();
		}

		return newRow;
	}

	public int updateItem(T pItem)
	{
		return updateItem(pItem, null);
	}

	@Override
	public int updateItem(T pItem, SQLiteDatabase db)
	{
		// A null item returns -1, which is distinct from 0 rows matched.
		if(pItem == null)
			return -1;

		int 		rowsAffected;
		boolean		mustClose = false;

		if(db == null)
		{
			db = getDbReferencer().getWritableDb();
			mustClose = true;
		}

		if(db == null)
			throw new SQLiteException("Write database is null");

		ContentValues contentValues = prepareContentValues(pItem);
		// The single argument binds to the one "?" in the selection clause; with key "_id" and
		// unique ID "42" this updates rows where _id = '42'.
		String[] whereArgs = new String[1];
		whereArgs[0] = pItem.getUniqueID();
		try
		{
			rowsAffected = db.updateWithOnConflict(getTableName(), contentValues, getSelectionClause(), whereArgs, mConflictStrategy);
		}
		finally
		{
			if(mustClose && db.isOpen())
				db.close();
		}

		return rowsAffected;
	}

	/**
	 * On the first call the default capacity is used; after an item produced 5 values, the next
	 * call allocates ContentValues(5).
	 */
	public ContentValues prepareContentValues(T pItem)
	{
		ContentValues contentValues;

		if(mContentValuesSize > 0)
		{ //first time through loop im just using the default size.
            //It will probably waste some space, but shouldn't be too bad
			contentValues = new ContentValues(mContentValuesSize);
		}
		else
		{
			contentValues = new ContentValues();
		}

		// The hook may return a different instance, and that returned instance is the one used and
		// measured.
		contentValues = inputAllContentValues(pItem, contentValues);

		mContentValuesSize = contentValues.size();
		if(mContentValuesSize <= 0)
		{
			mContentValuesSize = contentValues.size();
		}
		return contentValues;
	}

	/**
	 * Moves to the first row; an empty result is closed and turned into null, so callers test for
	 * null instead of checking a count.
	 */
	public final Cursor initialiseCursor(Cursor cursor)
	{
		if(cursor == null)
			return null;

		if(!cursor.moveToFirst())
		{
			cursor.close();
			cursor = null;
		}

		return cursor;
	}

	public Cursor query(boolean distinct, String selection, String[] selectionArgs, String[] columns, String groupBy, String having, String orderBy, String limit)
	{
		// The readable database stays open here because the returned cursor still reads from it.
		SQLiteDatabase db = getDbReferencer().getReadableDb();
		return initialiseCursor(db.query(distinct, getTableName(), columns, selection, selectionArgs, groupBy, having, orderBy, limit));
	}

	public Cursor query(String selection, String[] selectionArgs, String[] columns, String groupBy, String having, String orderBy, String limit)
	{
		return query(false, selection, selectionArgs, columns, groupBy, having, orderBy, limit);
	}

	public Cursor query(String selection, String[] selectionArgs, String[] columns)
	{
		SQLiteDatabase db = getDbReferencer().getReadableDb();

		return initialiseCursor(db.query(getTableName(), columns, selection, selectionArgs,null,null,null));
	}

	public Cursor queryRandom(String selection, String[] selectionArgs, int maxNoRecords)
	{
		// Orders by SQLite's random() with no column list, so all columns are returned; a
		// maxNoRecords of 10 becomes the LIMIT string "10".
		return query(selection, selectionArgs, null, null, null, "Random()", Integer.toString(maxNoRecords));
	}

	/**
	 * Returns null for a null or empty cursor. Every non-null cursor is closed in the finally
	 * block, including the empty case, which returns from inside the try.
	 */
	public List<T> convertCursorToList(Cursor cursor)
	{
		if(cursor == null)
			return null;

		List<T> retList;

		try
		{
			int noRecords = cursor.getCount();

			if(noRecords == 0)
				return null;

			retList = new ArrayList<>(noRecords);

			// The cursor may arrive at any position, so it is rewound to the first row before rows
			// are read.
			if(!cursor.isFirst())
				cursor.moveToFirst();

			do
			{
				// constructItem reads whatever row the cursor is currently on.
				T item = constructItem(cursor);
				retList.add(item);
			} while(cursor.moveToNext());
		}
		finally
		{
			cursor.close();
		}

		return retList;
	}

	public List<T> getRandomList(int maxNoRecords)
	{
		return convertCursorToList(queryRandom(null, null, maxNoRecords));
	}

	public String getTableName()
	{
		return mTableName;
	}

	public void setTableName(String pTableName)
	{
		this.mTableName = pTableName;
	}

	public void setTableVersion(int pTableVersion)
	{
		this.mTableVersion = pTableVersion;
	}

	public String getSelectionClause()
	{
		if(this.selectionClause == null)
		{
			generateSelectionClause();
		}

		return this.selectionClause;
	}

	public void generateSelectionClause()
	{
		// With tableKey "_id" this gives "_id = ?". The result is cached, so it reflects tableKey
		// as it was when this ran.
		this.selectionClause = tableKey + " = ?";
	}

	public String getTableKey()
	{
		return tableKey;
	}

	public void setTableKey(String pTableKey)
	{
		this.tableKey = pTableKey;
	}

	public void setTypeClass(Class<T> pTypeClass)
	{
		this.typeClass = pTypeClass;
	}

	public IBaseDBReferencer getDbReferencer()
	{
		return mDbRefr;
	}

	public void setDbReferencer(IBaseDBReferencer dbRef)
	{
		this.mDbRefr = dbRef;
	}

	@Override
	public abstract T constructItem(Cursor pCursor);
}
