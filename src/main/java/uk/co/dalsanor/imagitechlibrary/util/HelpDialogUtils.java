/*
 * Shows a plain help alert whose title, message and single button all come from string resources.
 */
package uk.co.dalsanor.imagitechlibrary.util;

import android.app.Activity;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

public class HelpDialogUtils
{
	public static void show(Activity activity, @StringRes int title, @StringRes int message, @StringRes int button)
	{
		// With a null listener, the button only dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(button, null)
				.show();
	}
}
