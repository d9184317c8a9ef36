/*
 * Cancel listener for a UploadManageAcivity dialog that follows a cancel with an explicit dismiss
 * and changes no screen state.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class UploadProgressCancelListener implements DialogInterface.OnCancelListener {
    final UploadManageAcivity activity;



    UploadProgressCancelListener(final UploadManageAcivity activity) {
        this.activity = activity;
    }

    public final void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
    }
}
