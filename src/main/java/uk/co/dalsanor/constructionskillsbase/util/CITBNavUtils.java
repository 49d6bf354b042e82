package uk.co.dalsanor.constructionskillsbase.util;

import android.app.Activity;
import android.content.Intent;

import uk.co.dalsanor.constructionskillsbase.VariantConfig;

public class CITBNavUtils
{
    /**
     * Returns to the home screen already in the task and closes the activity.
     */
    public static void navigateToHome(Activity activity)
    {
        Intent intent = new Intent(activity, VariantConfig.getMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
