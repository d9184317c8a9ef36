/*
 * Confirm-button handler that dismisses the dialog and then uploads, using the target name and
 * local path that ImageFileList stored before showing the dialog.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ConfirmActionListener implements DialogInterface.OnClickListener {

    ConfirmActionListener(ImageFileList fileList) {
        this.fileList = fileList;
    }

    final ImageFileList fileList;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fileList.uploadFile(fileList.uploadTargetName, fileList.uploadLocalPath);
    }

}
