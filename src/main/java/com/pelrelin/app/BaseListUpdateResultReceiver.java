/*
 * Does the same forwarding for BaseListActivity: an update-task result broadcast has its extras
 * handed to AppUpdater, and every other action is dropped.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.app.connection.AppUpdater;

/**
 * Updater结果
 */
final class BaseListUpdateResultReceiver extends BroadcastReceiver {
    final BaseListActivity activity;

    /**
     * The activity is kept only so its application context can be reached.
     */
    BaseListUpdateResultReceiver(BaseListActivity baseListActivity) {
        this.activity = baseListActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.pelrelin.app.UpdateService.UpdateTask.result")) {
            AppUpdater.broadcastUpdateInfo(this.activity.getApplicationContext(), intent.getExtras());
        }
    }
}
