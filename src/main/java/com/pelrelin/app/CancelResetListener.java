/*
 * Dialog cancel handler: when the shared list has a folder-creation thread set, it flags
 * cancellation and clears the pending request; otherwise cancelling changes nothing.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class CancelResetListener implements DialogInterface.OnCancelListener {
    final ImageFileList list;

    CancelResetListener(ImageFileList paramNextcloudFileManager) {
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
