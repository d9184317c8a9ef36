/*
 * Receives broadcasts for a BaseFragmentActivity and, for the update-task result action, passes
 * the intent's extras to AppUpdater along with the application context.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.app.connection.AppUpdater;

final class BaseFragmentUpdateResultReceiver extends BroadcastReceiver {
	final BaseFragmentActivity activity;

	BaseFragmentUpdateResultReceiver(BaseFragmentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored, and the extras go on unchanged, possibly null.
		if (intent.getAction().equals("com.pelrelin.app.UpdateService.UpdateTask.result")) {
			AppUpdater.broadcastUpdateInfo(activity.getApplicationContext(),
					intent.getExtras());
		}
	}
}
