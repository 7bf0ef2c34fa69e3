/*
 * Shows a blocking progress spinner over an activity.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * Wait dialogs.
 */
public class DialogHelper {

	/** Shows a spinner with title and message; the caller dismisses it. */
	public static Dialog createProgressDialog(Activity activity, String title, String message) {
		// Indeterminate true, cancelable false: the back key cannot close it, so only the caller's
		// dismiss does.
		return ProgressDialog.show(activity, title, message, true, false);
	}
}
