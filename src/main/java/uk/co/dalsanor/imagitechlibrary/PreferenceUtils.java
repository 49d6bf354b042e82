package uk.co.dalsanor.imagitechlibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one app-wide preferences file. Subclasses add typed accessors.
 */
public class PreferenceUtils
{
	public static SharedPreferences getSharedPreference(Context context)
	{
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}
}
