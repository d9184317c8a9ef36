/*
 * When the change-password progress dialog is cancelled, this dismisses it and cancels any running
 * change-password task. It then clears the field so the activity sees no task in flight.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class ModifyPasswordCancelListener implements DialogInterface.OnCancelListener {

	final ModifyPassword activity;

	ModifyPasswordCancelListener(ModifyPassword activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.progressDialog.dismiss();
		if (activity.changePasswordTask != null) {
			activity.changePasswordTask.cancel();
			activity.changePasswordTask = null;
		}
	}
}
