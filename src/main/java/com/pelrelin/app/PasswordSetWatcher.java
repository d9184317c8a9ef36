/*
 * Runs the two-entry setup of a four-character lock password on LockScreenPasswordActivity. Each
 * change to bufferInput is copied into savedPassword and shown one character per box. While
 * firstStep is set, a full entry is kept as tempPassword and a type-1 PasswordTimerTask is
 * scheduled. Otherwise a full entry is checked against tempPassword: a match stores the password
 * and closes the activity, and a mismatch schedules type 2.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Timer;

final class PasswordSetWatcher implements TextWatcher {
	final LockScreenPasswordActivity	activity;

	PasswordSetWatcher(LockScreenPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		int len = this.activity.bufferInput.getText().length();
		this.activity.savedPassword = this.activity.bufferInput.getText().toString();

		for (int i = 0; i < len; i++) {
			((EditText) this.activity.passwordFields.get(i)).setText(this.activity.savedPassword.substring(i, i + 1));
		}

		// Boxes past the typed length are blanked, so deleting a character clears its box.
		for (int i = len; i < 4; i++) {
			((EditText) this.activity.passwordFields.get(i)).setText("");
		}

		if ((this.activity.firstStep) && (len == 4)) {
			this.activity.tempPassword = this.activity.savedPassword;
			Timer timer = new Timer();

			// Cancelling the earlier task keeps only one check pending.
			if (this.activity.checkTask != null) {
				this.activity.checkTask.cancel();
			}
			this.activity.checkTask = new PasswordTimerTask(this.activity, 1);
			// The 200 ms delay runs on a Timer thread before PasswordHandler clears the boxes, so
			// the fourth character stays visible briefly.
			timer.schedule(this.activity.checkTask, 200L);
		} else if (len == 4) {
			// The match ignores case, so "abCD" confirms "ABcd".
			if (this.activity.tempPassword.equalsIgnoreCase(this.activity.savedPassword)) {
				SharedPreferences loginInfo = this.activity.getSharedPreferences("login_info", Context.MODE_PRIVATE);
				SharedPreferences.Editor loginInfoEditor = loginInfo.edit();
				loginInfoEditor.putBoolean("isLockScreen", true);
				// lockScreenPassword is the value LockScreenTextWatcher compares later entries
				// against.
				loginInfoEditor.putString("lockScreenPassword", this.activity.tempPassword);
				loginInfoEditor.commit();

				Toast.makeText(this.activity, R.string.setting_locked_password_finish, Toast.LENGTH_SHORT).show();
				this.activity.finish();
			} else {
				Timer timer = new Timer();

				if (this.activity.checkTask != null) {
					this.activity.checkTask.cancel();
				}
				this.activity.checkTask = new PasswordTimerTask(this.activity, 2);
				timer.schedule(this.activity.checkTask, 200L);
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
