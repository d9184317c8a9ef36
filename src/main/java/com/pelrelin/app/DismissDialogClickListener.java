/*
 * Dialog click handler that does nothing but dismiss the dialog, regardless of which button was
 * pressed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final FileList fileList;

    DismissDialogClickListener(FileList fileList) {
        this.fileList = fileList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
