package com.pelrelin.app;

import android.content.DialogInterface;

final class DialogDismissListener4 implements DialogInterface.OnClickListener {
    final UploadManageAcivity activity;

    DialogDismissListener4(final UploadManageAcivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
