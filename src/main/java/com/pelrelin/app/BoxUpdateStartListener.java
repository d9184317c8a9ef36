/*
 * Click handler that starts a BoxSystemUpgradeThread and shows the activity's updating state when
 * a network is available; with no connection the click is ignored and the activity stays as it
 * was.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.util.NetworkUtils;

final class BoxUpdateStartListener implements View.OnClickListener {
    final BoxSystemUpdateActivity activity;



    BoxUpdateStartListener(final BoxSystemUpdateActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View v) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            new BoxSystemUpgradeThread(activity).start();
            activity.showUpdatingState();

            return;
        }
    }
}
