/*
 * Click handler that opens OfflineActivity with the "isnecessary" extra set to true and then
 * finishes this activity, so Back from the offline screen does not return here.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.view.View;

final class OfflineModeListener implements View.OnClickListener {
    final BoxSystemUpdateActivity activity;



    OfflineModeListener(final BoxSystemUpdateActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View v) {
        final Intent intent = new Intent(activity, OfflineActivity.class);
        intent.putExtra("isnecessary", true);
        activity.startActivity(intent);
        activity.finish();
    }
}
