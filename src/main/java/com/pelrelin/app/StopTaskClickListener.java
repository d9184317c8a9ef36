/*
 * Dialog button handler for the contact sync screen that closes the dialog, clears the activity's
 * alertDialog reference, then calls the static stopCurrentTask with the activity.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class StopTaskClickListener implements DialogInterface.OnClickListener {
	final ContactSyncActivity activity;

	StopTaskClickListener(final ContactSyncActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		activity.alertDialog = null;
		ContactSyncActivity.stopCurrentTask(activity);
	}
}
