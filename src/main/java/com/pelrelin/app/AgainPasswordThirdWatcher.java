/*
 * Links partThree of LockScreenAgainPasswordActivity into the chain: every edit reruns the shared
 * handlePassword check, then focus moves on to partFour.
 */
package com.pelrelin.app;

import android.text.Editable;
import android.text.TextWatcher;

final class AgainPasswordThirdWatcher implements TextWatcher {
	final LockScreenAgainPasswordActivity	activity;

	AgainPasswordThirdWatcher(LockScreenAgainPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		LockScreenAgainPasswordActivity.handlePassword(this.activity);
		// An empty box keeps the focus, so deleting its text does not jump ahead.
		if (this.activity.partThree.getText().length() > 0)
			this.activity.partFour.requestFocus();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
