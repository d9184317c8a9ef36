/*
 * Runs on a Timer thread and hands its type to LockScreenPasswordActivity's handler as the message
 * code.
 */
package com.pelrelin.app;

import android.os.Message;

import java.util.TimerTask;

final class PasswordTimerTask extends TimerTask {
	final LockScreenPasswordActivity	activity;
	private int							type;

	public PasswordTimerTask(LockScreenPasswordActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public final void run() {
		Message msg = new Message();

		// A type other than 1 or 2 leaves what at 0, which PasswordHandler has no case for.
		if (this.type == 1) {
			msg.what = 1;
		} else if (this.type == 2) {
			msg.what = 2;
		}
		this.activity.handler.sendMessage(msg);
	}
}
