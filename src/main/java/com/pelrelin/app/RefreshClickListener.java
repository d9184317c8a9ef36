/*
 * Dialog button handler that dismisses the dialog and then calls FileList.startBackgroundTask, for
 * any button pressed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class RefreshClickListener implements DialogInterface.OnClickListener {
    final FileList fileList;

    RefreshClickListener(FileList fileList) {
        this.fileList = fileList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fileList.startBackgroundTask();
    }
}
