/*
 * Links the loader manager to a CategoriesAdapter: each load creates a CategoriesCursorLoader, and
 * finished or reset loads move the cursor into or out of the adapter.
 */
package uk.co.dalsanor.constructionskillsbase;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

/**
 * Hands the categories cursor to the adapter.
 */
public class CategoriesCursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor>
{
    private final Context context;
    private final CategoriesAdapter adapter;

    public CategoriesCursorLoaderCallbacks(Context context, CategoriesAdapter adapter)
    {
        // The application context is kept so the loader does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.adapter = adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    { return new CategoriesCursorLoader(context); }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        // swapCursor leaves the previous cursor open, which suits the loader, since the loader
        // closes the cursors it replaces.
        if (adapter != null) adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // Detaches the adapter before the loader closes its cursor.
        if (adapter != null) adapter.swapCursor(null);
    }
}
