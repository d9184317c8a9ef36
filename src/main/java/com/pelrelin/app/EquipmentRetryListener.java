/*
 * Dialog button handler that retries loading equipment: it shows a loading dialog with the
 * equipment loading text, then runs an EquipmentLoadTask that reports back through the activity's
 * equipmentHandler.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class EquipmentRetryListener implements DialogInterface.OnClickListener {
    final UploadManageAcivity activity;

    EquipmentRetryListener(final UploadManageAcivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {

        UploadManageAcivity.showLoadingDialog(activity, activity.getResources().
                getString(R.string.splash_load_equipment));

        // A fresh task is built on every click because an AsyncTask can only be executed once.
        new EquipmentLoadTask(activity,
                activity.equipmentHandler).execute(new Void[0]);
    }
}
