/*
 * Updates the selector's upload button from messages: 12 enables it with white text, 13 disables
 * it with grey text, 14 shows a long toast; other codes are ignored.
 */
package com.pelrelin.app;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UploadButtonHandler extends Handler {
	final ImageSelector selector;

	UploadButtonHandler(ImageSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 12:
			selector.uploadButton.setEnabled(true);
			this.selector.uploadButton.setTextColor(Color.rgb(255, 255, 255));
			break;
		case 13:
			selector.uploadButton.setEnabled(false);
			this.selector.uploadButton.setTextColor(Color.rgb(190, 190, 190));
			break;
		case 14:
			// Skipped while the selector is finishing, so no toast appears for a closing activity.
			if (!this.selector.finishing)
				Toast.makeText(
						this.selector.getApplicationContext(),
						R.string.alt_upload_filesize_more_than_twomb,
						Toast.LENGTH_LONG).show();
			break;
		}
	}
}
