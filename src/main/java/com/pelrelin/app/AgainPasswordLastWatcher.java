/*
 * Watches partFour, the box where the other watchers' focus chain ends; each edit only reruns
 * handlePassword on LockScreenAgainPasswordActivity and moves focus nowhere.
 */
package com.pelrelin.app;

import android.text.Editable;
import android.text.TextWatcher;

final class AgainPasswordLastWatcher implements TextWatcher {
	final LockScreenAgainPasswordActivity	activity;

	AgainPasswordLastWatcher(LockScreenAgainPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		LockScreenAgainPasswordActivity.handlePassword(this.activity);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
