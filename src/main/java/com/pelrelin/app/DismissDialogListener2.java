package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * Closes the dialog and nothing more; the stored list is never used here.
 */
final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final ImageFileList list;

    DismissDialogListener2(ImageFileList paramNextcloudFileManager) {
        list = paramNextcloudFileManager;
    }
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
