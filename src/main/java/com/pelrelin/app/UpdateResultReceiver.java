/*
 * Passes update results received by broadcast to AppUpdater.broadcastUpdateInfo, along with the
 * application context and the intent's extras.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.app.connection.AppUpdater;

final class UpdateResultReceiver extends BroadcastReceiver {
	final BaseActivity	activity;

	UpdateResultReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Intents with any other action are ignored.
		if (intent.getAction().equals("com.pelrelin.app.UpdateService.UpdateTask.result")) {
			AppUpdater.broadcastUpdateInfo(this.activity.getApplicationContext(), intent.getExtras());
			return;
		}
	}
}
