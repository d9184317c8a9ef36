/*
 * Resets LockScreenActivity after a wrong password on this handler's thread. Message 1 comes from
 * PasswordErrorTask's timer thread; it empties bufferInput and the boxes and shows an error toast.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class LockScreenHandler extends Handler {
	final LockScreenActivity	activity;

	LockScreenHandler(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.activity.bufferInput.setText("");
			LockScreenActivity.clearPasswordFields(this.activity);
			Toast.makeText(this.activity, R.string.input_locked_screen_password_error, Toast.LENGTH_SHORT).show();
			break;

		}

		super.handleMessage(msg);
	}
}
