/*
 * Gives a BaseTabActivity the same update-result forwarding as the other Base receivers; the
 * activity field is read only for its application context.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.app.connection.AppUpdater;

/**
 * Held by a BaseTabActivity. Only the update-result action is acted on, and AppUpdater gets the
 * application context rather than the activity.
 */
final class BaseTabUpdateResultReceiver extends BroadcastReceiver {
	final BaseTabActivity activity;

	BaseTabUpdateResultReceiver(BaseTabActivity baseTabActivity) {
		this.activity = baseTabActivity;
	}

	/**
	 * Hands the extras of an update check result broadcast to AppUpdater.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.pelrelin.app.UpdateService.UpdateTask.result")) {
			// The extras go on as received, and are null when the broadcast carried none.
			AppUpdater.broadcastUpdateInfo(this.activity.getApplicationContext(), intent.getExtras());
		}
	}
}
