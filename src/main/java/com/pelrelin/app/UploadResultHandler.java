/*
 * Handles the result of message 1001202. It dismisses the loading dialog and then branches on
 * arg1: -1 offers a retry if the network is up, 0 opens ActivationSecondByBarCode, and any other
 * value handles the activity's pending share intent.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.app.util.NetworkUtils;

final class UploadResultHandler extends Handler {
    final UploadManageAcivity activity;

    UploadResultHandler(final UploadManageAcivity activity) {
        this.activity = activity;
    }

    /**
     * dispatchMessage is overridden, so this runs before normal dispatch, which still happens at
     * the end for every message.
     */
    public final void dispatchMessage(final Message msg) {
        switch (msg.what) {
        case 1001202:
            final int result = msg.arg1;
            activity.loadingDialog.dismiss();

            // When the result is -1 and there is no network, the dialog just closes with no
            // prompt.
            if (result == -1) {
                if (NetworkUtils.isNetworkAvailable(activity.activityContext)) {
                    activity.showRetryDialog();
                }

                break;
            }

            if (result == 0) {
                final Intent activation = new Intent();
                activation.setClass(activity, ActivationSecondByBarCode.class);
                activation.putExtra("start_reason", 4);
                // The upload_manage layout id serves as the request code for the activation
                // result.
                activity.startActivityForResult(activation,
                        R.layout.upload_manage);
                break;
            }

            activity.handleShareIntent(activity.pendingIntent);
        }

        super.dispatchMessage(msg);
    }
}
