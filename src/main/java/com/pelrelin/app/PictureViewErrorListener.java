/*
 * Button listener for PictureView error dialogs that only closes the dialog, leaving the screen
 * and its loading state unchanged.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class PictureViewErrorListener implements DialogInterface.OnClickListener {
	final PictureView pictureView;

	PictureViewErrorListener(PictureView pictureView) {
		this.pictureView = pictureView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
