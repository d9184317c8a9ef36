/*
 * Button handler that dismisses the dialog it belongs to; the stored list reference is kept but
 * never read here.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    final ImageFileList list;

    CloseDialogListener(ImageFileList paramNextcloudFileManager) {
        list = paramNextcloudFileManager;
    }
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
