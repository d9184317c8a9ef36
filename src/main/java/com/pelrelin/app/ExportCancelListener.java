/*
 * When the progress dialog is canceled, this clears the activity's reference to it, so
 * ContactSyncHandler drops later progress messages, and then posts -65531 to show the cancel
 * dialog.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ExportCancelListener implements DialogInterface.OnCancelListener {

	final ContactSyncActivity activity;

	ExportCancelListener(final ContactSyncActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface arg0) {
		activity.progressDialog = null;
		activity.handler.sendEmptyMessage(-65531);
	}

}
