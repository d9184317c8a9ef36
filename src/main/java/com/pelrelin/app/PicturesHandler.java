/*
 * Handles Pictures UI messages: 1 shows the error in pictures.text with a listener that finishes
 * the screen once ready is set, 2 hides the progress dialog, 3 shows the picture groups.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;

final class PicturesHandler extends Handler {
	final Pictures pictures;

	PicturesHandler(Pictures pictures) {
		this.pictures = pictures;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			AlertDialogs.showErrorAlert(pictures.context, pictures.text,
					new PicturesDialogListener(this));
			break;
		case 2:
			if (pictures.progressDialog != null
					&& pictures.progressDialog.isShowing()) {
				pictures.progressDialog.dismiss();
			}
			break;
		case 3:
			Pictures.showPictureGroups(pictures);
			break;
		}
		super.handleMessage(message);
	}
}
