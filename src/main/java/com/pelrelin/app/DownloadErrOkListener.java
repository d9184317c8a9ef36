/*
 * Button handler for the download-error dialog that dismisses it and finishes
 * DownloadErrDialogActivity, with the same result as cancelling through DownloadErrCancelListener.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DownloadErrOkListener implements DialogInterface.OnClickListener {
		final DownloadErrDialogActivity errorDialogActivity;
		DownloadErrOkListener(final DownloadErrDialogActivity errorDialogActivity) {
			this.errorDialogActivity = errorDialogActivity;
		}
		@Override
		public final void onClick(final DialogInterface dialog, final int which) {
			dialog.dismiss();
			errorDialogActivity.finish();
		}
}
