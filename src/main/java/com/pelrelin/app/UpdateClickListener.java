/*
 * Handles the update screen's button click: a mandatory upgrade stops all transfers; otherwise the
 * screen closes, reopening the main tabs if the upgrade finished.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.view.View;

import com.pelrelin.app.connection.AppUpdater;

final class UpdateClickListener implements View.OnClickListener {

    final BoxSystemUpdateActivity activity;

    UpdateClickListener(BoxSystemUpdateActivity boxsystemupdateactivity) {
        activity = boxsystemupdateactivity;
    }

    @Override
    public final void onClick(View view) {
        if(activity.isMustUpgrade) {
            AppUpdater.stopAllTransfers(activity);
        } 
        else
        {
            if(activity.isUpgradeDone) {
                Intent intent = new Intent(activity, MainTabHost.class); 
                // If a main tab screen is already running in this task, the activities above it
                // are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
            activity.finish();
        }
    }
}
