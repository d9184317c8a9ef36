package com.pelrelin.app;

import android.content.DialogInterface;

final class DialogCancelListener4 implements DialogInterface.OnCancelListener {
    final UploadManageAcivity activity;



    DialogCancelListener4(final UploadManageAcivity activity) {
        this.activity = activity;
    }

    public final void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
    }
}
