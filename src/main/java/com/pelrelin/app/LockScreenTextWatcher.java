/*
 * Checks the lock password as it is typed. Each change to bufferInput is copied into
 * activity.password and shown one character per box. At four characters the entry is compared with
 * lockScreenPassword in the login_info preferences, the value PasswordSetWatcher writes. A match
 * ends the activity with RESULT_OK; a mismatch schedules PasswordErrorTask.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Timer;

final class LockScreenTextWatcher implements TextWatcher {
	final LockScreenActivity	activity;

	LockScreenTextWatcher(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		int len = this.activity.bufferInput.getText().length();
		this.activity.password = this.activity.bufferInput.getText().toString();

		for (int i = 0; i < len; i++) {
			((EditText) this.activity.passwordFields.get(i)).setText(this.activity.password.substring(i, i + 1));
		}

		// Boxes past the typed length are blanked. With buffer "12", boxes 0 and 1 show 1 and 2,
		// and boxes 2 and 3 are cleared.
		for (int i = len; i < 4; i++) {
			((EditText) this.activity.passwordFields.get(i)).setText("");
		}

		if (len == 4) {
			String preLockScreenPassword = this.activity.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("lockScreenPassword",
					"");
			// An empty stored password counts as a mismatch, so no entry unlocks until a password
			// has been set.
			if ((TextUtils.isEmpty(preLockScreenPassword)) || (TextUtils.isEmpty(this.activity.password))
					|| (!preLockScreenPassword.equals(this.activity.password))) {
				this.activity.timer = new Timer();

				if (this.activity.timer != null) {
					// Only one error task is kept pending; a fast re-entry cancels the earlier one
					// before it fires.
					if (this.activity.passwordHelper != null) {
						this.activity.passwordHelper.cancel();
					}
					this.activity.passwordHelper = new PasswordErrorTask(this.activity);
					this.activity.timer.schedule(this.activity.passwordHelper, 200L);
				}
			} else {
				this.activity.setResult(Activity.RESULT_OK);
				this.activity.finish();
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
