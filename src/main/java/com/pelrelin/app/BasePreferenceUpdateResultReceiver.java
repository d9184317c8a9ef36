/*
 * Listens on behalf of a BasePreferenceActivity: update-task result broadcasts have their extras
 * passed to AppUpdater with the application context, and other actions are ignored.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.app.connection.AppUpdater;

final class BasePreferenceUpdateResultReceiver extends BroadcastReceiver {

	final BasePreferenceActivity activity;

	BasePreferenceUpdateResultReceiver(BasePreferenceActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				"com.pelrelin.app.UpdateService.UpdateTask.result")) {
			AppUpdater.broadcastUpdateInfo(
					activity.getApplicationContext(), intent.getExtras());
		}
	}
}
