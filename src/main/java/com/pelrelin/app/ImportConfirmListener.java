/*
 * Confirm button that closes its dialog, clears alertDialog, and starts sync type 1, the import
 * whose result ContactSyncHandler reports.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ImportConfirmListener implements DialogInterface.OnClickListener {

	final ContactSyncActivity activity;

	ImportConfirmListener(final ContactSyncActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		activity.alertDialog = null;
		ContactSyncActivity.startSync(activity, 1);
	}

}
