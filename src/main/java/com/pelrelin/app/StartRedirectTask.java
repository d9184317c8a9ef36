/*
 * Timer task that leaves the start screen. With an account present, it opens MainTabHost if a
 * selected box can be restored, and the Equipment screen otherwise. Without an account, it opens
 * TransitionActivity. Every branch finishes the start activity.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Intent;

import java.util.TimerTask;

final class StartRedirectTask extends TimerTask {

	final StartActivity activity;

	StartRedirectTask(StartActivity startactivity) {
		activity = startactivity;
	}

	/**
	 * When scheduled on a java.util.Timer, this runs on the timer's thread, not the UI thread.
	 */
	@Override
	public final void run() {
		if (activity.accountInfo.hasAccount()) {
			Intent intent = new Intent();
			if (AppConstants.restoreSelectedBox(activity)) {
				intent.setComponent(new ComponentName("com.pelrelin.app",
						"com.pelrelin.app.MainTabHost"));
			} else {
				intent.setComponent(new ComponentName("com.pelrelin.app",
						"com.pelrelin.app.Equipment"));
			}
			activity.startActivity(intent);
			activity.finish();
		} else {
			Intent intent1 = new Intent();
			intent1.setClass(activity, TransitionActivity.class);
			activity.startActivity(intent1);
			activity.finish();
		}
	}
}
