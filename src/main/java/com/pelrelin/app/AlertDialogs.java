/*
 * Static helpers that build an AlertDialog with its title and button labels taken from string
 * resources, pass the caller's click listeners straight through, and show it. Each method creates
 * the dialog and then shows it. If building or showing throws, it dismisses whatever was created,
 * so no exception reaches the caller. The Activity variants return early when the activity is null
 * or finishing; the Context variants check only for null.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class AlertDialogs {
	/**
	 * Shows one neutral button labelled alt_define under the alt_error_tiltle title.
	 */
	public static void showErrorDialog(Activity activity, String string,
			DialogInterface.OnClickListener listener) {
		// Showing a dialog on a finishing activity can fail to attach its window, so it is skipped
		// silently.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		AlertDialog alertDialog = null;
		try {
			alertDialog = new AlertDialog.Builder(activity)
					.setTitle(
							activity.getString(R.string.alt_error_tiltle))
					.setMessage(string)
					.setNeutralButton(
							activity.getString(R.string.alt_define), listener)
					.create();
			alertDialog.show();
		} catch (Exception ex) {
			// alertDialog is non-null only when create() returned and show() then threw;
			// dismissing keeps a half-shown dialog from lingering.
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
		}
	}

	/**
	 * Same as showErrorDialog, but the caller supplies the title.
	 */
	public static void showMessageDialog(Activity activity, String title,
			String string, DialogInterface.OnClickListener listener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		AlertDialog alertDialog = null;
		try {
			alertDialog = new AlertDialog.Builder(activity).setTitle(title)
					.setMessage(string)
					.setNeutralButton(
							activity.getString(R.string.alt_define), listener)
					.create();
			alertDialog.show();
		} catch (Exception ex) {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
		}
	}

	/**
	 * Has no finishing check, so a context whose window is gone falls through to the catch below.
	 */
	public static void showErrorAlert(Context context, String string,
			DialogInterface.OnClickListener listener) {
		AlertDialog alertDialog = null;
		if (context != null) {
			try {
				alertDialog = new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.alt_error_tiltle))
						.setMessage(string)
						.setNeutralButton(context.getString(R.string.alt_define), listener)
						.create();
				alertDialog.show();
			} catch (Exception ex) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		}
	}

	/**
	 * The confirm listener is attached to the neutral slot, not the positive one; the cancel
	 * button uses the negative slot.
	 */
	public static void showConfirmAlert(Context context, String string,
			DialogInterface.OnClickListener posListener,
			DialogInterface.OnClickListener negListener) {
		AlertDialog alertDialog = null;
		if (context != null) {
			try {
				alertDialog = new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.alt_tiltle))
						.setMessage(string)
						.setNeutralButton(context.getString(R.string.alt_define), posListener)
						.setNegativeButton(context.getString(R.string.alt_cancel), negListener)
						.create();
				alertDialog.show();
			} catch (Exception ex) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Laid out like showConfirmAlert, but the neutral button reads alt_bind: listener1 handles it
	 * and listener2 handles cancel.
	 */
	public static void showBindAlert(Context context, String string,
			DialogInterface.OnClickListener listener1,
			DialogInterface.OnClickListener listener2) {
		AlertDialog alertDialog = null;
		if (context != null) {
			try {
				alertDialog = new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.alt_tiltle))
						.setMessage(string)
						.setNeutralButton(context.getString(R.string.alt_bind), listener1)
						.setNegativeButton(context.getString(R.string.alt_cancel), listener2)
						.create();
				alertDialog.show();
			} catch (Exception ex) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		}
	}
}
