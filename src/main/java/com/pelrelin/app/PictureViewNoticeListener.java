/*
 * Button listener for PictureView notice dialogs that closes the dialog and changes nothing else
 * on the screen.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class PictureViewNoticeListener implements
		DialogInterface.OnClickListener {
	final PictureView pictureView;

	PictureViewNoticeListener(PictureView pictureView) {
		this.pictureView = pictureView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
