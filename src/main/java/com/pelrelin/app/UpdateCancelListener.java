/*
 * Cancels an update prompt: a forced update stops all transfers, otherwise the last check date is
 * saved; both paths then clear AppUpdater's static update flags and close the activity.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.connection.AppUpdater;

final class UpdateCancelListener implements View.OnClickListener {
    final UpdateActivity activity;



    UpdateCancelListener(final UpdateActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View v) {
        if (activity.isForce) {
            AppUpdater.stopAllTransfers(activity);
        } else {
            AppUpdater.saveLastCheckDate(activity);
        }

        // Both flags are reset so a later check starts with no pending version and no update in
        // progress.
        AppUpdater.hasNewVersion = false;
        AppUpdater.updateInProgress = false;

        activity.finish();
    }
}
