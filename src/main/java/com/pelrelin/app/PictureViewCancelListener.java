/*
 * On cancelling the PictureView progress dialog, closes it and, if a worker thread exists,
 * interrupts it, sets flag and drops the reference.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * progressDialog的退出
 */
final class PictureViewCancelListener implements
		DialogInterface.OnCancelListener {
	final PictureView pictureView;

	PictureViewCancelListener(PictureView pictureView) {
		this.pictureView = pictureView;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		if (pictureView.thread != null) {
			pictureView.thread.interrupt();
			pictureView.flag = true;
			pictureView.thread = null;
		}
	}
}
