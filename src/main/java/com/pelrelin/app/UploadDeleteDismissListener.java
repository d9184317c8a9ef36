/*
 * Button handler used with UploadManageAcivity that dismisses its dialog on any button and
 * otherwise does nothing.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class UploadDeleteDismissListener implements DialogInterface.OnClickListener {
    final UploadManageAcivity activity;

    UploadDeleteDismissListener(final UploadManageAcivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
