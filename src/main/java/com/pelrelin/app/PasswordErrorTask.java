/*
 * Runs on a Timer thread and posts message 1 to LockScreenActivity's handler, which then resets
 * the screen after a wrong entry.
 */
package com.pelrelin.app;

import android.os.Message;

import java.util.TimerTask;

final class PasswordErrorTask extends TimerTask {
	final LockScreenActivity	activity;

	PasswordErrorTask(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Message msg = new Message();
		msg.what = 1;
		this.activity.handler.sendMessage(msg);
	}
}
