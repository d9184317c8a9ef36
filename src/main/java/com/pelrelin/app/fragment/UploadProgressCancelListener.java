/*
 * Cancel hook for the upload page's dialogs. A back press, or an outside touch where the dialog
 * allows it, ends here, and no upload is stopped.
 */
package com.pelrelin.app.fragment;

import android.content.DialogInterface;

/**
 * Runs when the dialog is cancelled rather than clicked, and only dismisses it.
 */
final class UploadProgressCancelListener implements DialogInterface.OnCancelListener {
	final UploadManageFragment fragment;
	UploadProgressCancelListener(UploadManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		dialoginterface.dismiss();
	}
}
