/*
 * Reacts to a dialog being cancelled; only while the list's folder-creation thread is non-null
 * does it raise the cancel flag and null out the pending request.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class CancelResetOnCancelListener implements DialogInterface.OnCancelListener {
    final ImageFileList list;

    CancelResetOnCancelListener(ImageFileList paramNextcloudFileManager) {
        list = paramNextcloudFileManager;
    }
    @Override
    public final void onCancel(DialogInterface paramDialogInterface) {
        if (list.createFolderThread != null) {
            list.cancelRequested = true;
            list.pendingRequest = null;
        }
    }
}
