/*
 * Confirm-button handler for a refresh. It dismisses the dialog, posts message 12 to the
 * ImageFileList handler, leaves selection mode, and then marks the list busy.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ConfirmRefreshListener implements DialogInterface.OnClickListener {

    ConfirmRefreshListener(ImageFileList fileList) {
        this.fileList = fileList;
    }

    final ImageFileList fileList;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fileList.sendHandlerMessage(12, null);
        fileList.resetSelectionMode();
        fileList.busy = true;
    }

}
