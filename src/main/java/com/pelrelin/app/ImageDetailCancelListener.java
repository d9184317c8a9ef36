/*
 * Dialog cancel listener that calls ImageDetailActivity.setShareLinkReady with true for its
 * activity when the dialog is cancelled.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ImageDetailCancelListener implements DialogInterface.OnCancelListener {
	final ImageDetailActivity activity;

	ImageDetailCancelListener(ImageDetailActivity paramImageDetailActivity) {
		activity = paramImageDetailActivity;
	}

	public final void onCancel(DialogInterface paramDialogInterface) {
		ImageDetailActivity.setShareLinkReady(activity, true);
	}
}
