/*
 * Consumes every key on the watched view except delete and back, which go on to normal handling.
 */
package com.pelrelin.app;

import android.view.KeyEvent;
import android.view.View;

final class PasswordKeyListener implements View.OnKeyListener {
	final LockScreenPasswordActivity	activity;

	PasswordKeyListener(LockScreenPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning true marks the key as handled; KEYCODE_DEL, for example, returns false.
		return (KeyEvent.KEYCODE_DEL != keyCode) && (KeyEvent.KEYCODE_BACK != keyCode);
	}
}
