/*
 * Click handler that only finishes the upload management activity, with no other cleanup.
 */
package com.pelrelin.app;

import android.view.View;

final class UploadCloseListener implements View.OnClickListener {
    final UploadManageAcivity activity;



    UploadCloseListener(final UploadManageAcivity activity) {
        this.activity = activity;
    }

    public final void  onClick(final View v) {
        activity.finish();
    }
}
