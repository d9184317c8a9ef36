/*
 * Dialog button handler whose only action is to dismiss the dialog, whichever button was pressed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class CloseDialogClickListener implements DialogInterface.OnClickListener {
    final FileList fileList;

    CloseDialogClickListener(FileList fileList) {
        this.fileList = fileList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
