package uk.co.dalsanor.constructionskillsbase;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * The packaged dataset: assets/databases/citbdataset, copied into the app's databases on first use.
 */
public class CITBDatasetDatabaseFromPackage extends SQLiteAssetHelper
{
    public CITBDatasetDatabaseFromPackage(Context context)
    {
        super(context, "citbdataset", null, 1);
    }
}
