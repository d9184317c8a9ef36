/*
 * When the Pictures progress dialog is cancelled, stops any running load thread, marks the screen
 * paused, clears the thread, and finishes the activity in every case.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class PicturesCancelListener implements DialogInterface.OnCancelListener {
	final Pictures pictures;

	PicturesCancelListener(Pictures pictures) {
		this.pictures = pictures;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		if (pictures.loadThread != null) {
			pictures.loadThread.interrupt();
			Pictures.markPaused(pictures, true);
			Pictures.clearLoadThread(pictures, null);
		}
		pictures.finish();
	}
}
