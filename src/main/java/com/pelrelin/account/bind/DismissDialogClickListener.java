/*
 * Closes a dialog on button press; when it is built with mode 2 it also finishes the BindByPhone
 * screen, and any other mode leaves the screen open.
 */
package com.pelrelin.account.bind;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final BindByPhone activity;
    private final int mode;

    DismissDialogClickListener(BindByPhone activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // mode 为2时关闭界面
        if (2 == mode) {
            activity.finish();
        }
    }
}
