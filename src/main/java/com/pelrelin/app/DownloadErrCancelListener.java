/*
 * Cancel handler for the download-error dialog: it dismisses the dialog and finishes
 * DownloadErrDialogActivity, so backing out of the dialog also closes the activity.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DownloadErrCancelListener implements DialogInterface.OnCancelListener {
		final DownloadErrDialogActivity errorDialogActivity;
		DownloadErrCancelListener(final DownloadErrDialogActivity a) {
			this.errorDialogActivity = a;
		}
		@Override
		public final void onCancel(final DialogInterface dialog) {
			dialog.dismiss();
			errorDialogActivity.finish();
		}
}
