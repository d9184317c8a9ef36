/*
 * Applies PasswordTimerTask results to LockScreenPasswordActivity on this handler's thread.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PasswordHandler extends Handler {
	final LockScreenPasswordActivity	activity;

	PasswordHandler(LockScreenPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Message 1 follows a full first entry. It calls endFirstStep with false, empties the
		// boxes, sets the hint to input_again_locked_password and resets savedPassword.
		case 1:
			LockScreenPasswordActivity.endFirstStep(this.activity, false);

			this.activity.bufferInput.setText("");
			LockScreenPasswordActivity.clearPasswordFields(this.activity);
			this.activity.inputHint.setText(R.string.input_again_locked_password);
			this.activity.savedPassword = "";
			break;

		// Message 2 follows a confirmation that did not match. It empties the boxes and shows a
		// toast, while tempPassword still holds the first entry.
		case 2:
			this.activity.bufferInput.setText("");
			LockScreenPasswordActivity.clearPasswordFields(this.activity);
			Toast.makeText(this.activity, R.string.again_input_locked_screen_password, Toast.LENGTH_SHORT).show();
			break;
		}

		super.handleMessage(msg);
	}
}
