/*
 * Click handler that closes the dialog it is attached to, whatever button was pressed; the which
 * value is ignored, so it can serve as any button.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * Closes the dialog and nothing more; the stored list is never used here.
 */
final class ReplaceCancelListener implements DialogInterface.OnClickListener {
    final ImageFileList list;

    ReplaceCancelListener(ImageFileList paramNextcloudFileManager) {
        list = paramNextcloudFileManager;
    }
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
