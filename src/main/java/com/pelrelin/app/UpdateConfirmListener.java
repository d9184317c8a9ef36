/*
 * Confirms an update: it starts downloading the APK for target, then does the same cleanup as
 * cancelling, stopping all transfers for a forced update or saving the last check date otherwise,
 * clears AppUpdater's flags and closes the activity.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.connection.AppUpdater;

final class UpdateConfirmListener implements View.OnClickListener {
    private final String target;

    final UpdateActivity activity;

    UpdateConfirmListener(final UpdateActivity activity, final String target) {
        this.activity = activity;
        // target is passed unchanged to AppUpdater.downloadApk.
        this.target = target;
    }

    public final void onClick(final View v) {
        AppUpdater.downloadApk(activity, target);

        if (activity.isForce) {
            AppUpdater.stopAllTransfers(activity);
        } else {
            AppUpdater.saveLastCheckDate(activity);
        }

        AppUpdater.hasNewVersion = false;
        AppUpdater.updateInProgress = false;

        activity.finish();
    }
}
