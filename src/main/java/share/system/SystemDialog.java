/*
 * Builds the AlertDialog and shows it at once, with the platform's own OK and Cancel texts.
 */
package share.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A confirm dialog with a title, a message, an OK and a Cancel button. A null listener just closes
 * the dialog.
 */
public final class SystemDialog {
	public static void show(Activity activity, String title, String message,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		// A null or finishing activity gets no dialog, since its window may be going away.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, cancelListener)
				.show();
	}
}
