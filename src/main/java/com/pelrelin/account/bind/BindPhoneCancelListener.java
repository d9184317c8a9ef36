/*
 * Handles cancelling the bind progress dialog: it dismisses the dialog and, if a bind thread is
 * recorded, sets the activity's interrupted flag and drops the thread reference. BindByPhoneThread
 * checks that flag after its request and then returns without sending.
 */
package com.pelrelin.account.bind;

import android.content.DialogInterface;

final class BindPhoneCancelListener implements DialogInterface.OnCancelListener {
    final BindByPhone activity;

    BindPhoneCancelListener(BindByPhone activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        activity.progressDialog.dismiss();
        if (null != activity.bindThread) {
            activity.interrupted = true;
            activity.bindThread = null;
        }
    }
}
