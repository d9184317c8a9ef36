package com.pelrelin.app;

import android.content.DialogInterface;

final class PicturesDialogListener implements DialogInterface.OnClickListener {
	final PicturesHandler handler;

	PicturesDialogListener(PicturesHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The screen finishes only once ready is set; otherwise just the dialog closes.
		if (handler.pictures.ready) {
			handler.pictures.finish();
		}
	}
}
