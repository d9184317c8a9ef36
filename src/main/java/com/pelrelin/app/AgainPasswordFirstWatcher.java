/*
 * Links the first of the four boxes on LockScreenAgainPasswordActivity to the rest: every edit
 * reruns the shared handlePassword check, then focus moves on to partTwo.
 */
package com.pelrelin.app;

import android.text.Editable;
import android.text.TextWatcher;

final class AgainPasswordFirstWatcher implements TextWatcher {
	final LockScreenAgainPasswordActivity	activity;

	AgainPasswordFirstWatcher(LockScreenAgainPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		LockScreenAgainPasswordActivity.handlePassword(this.activity);
		// An empty box keeps the focus, so deleting its text does not jump ahead.
		if (this.activity.partOne.getText().length() > 0)
			this.activity.partTwo.requestFocus();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
