/*
 * Dialog button handler that finishes the upload management activity whichever button was pressed,
 * because which is never checked.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class UploadExitListener implements DialogInterface.OnClickListener {
    final UploadManageAcivity activity;



    UploadExitListener(final UploadManageAcivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
    }// end onClick
}
