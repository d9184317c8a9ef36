/*
 * Dialog-button handler with an empty onClick, for buttons that need a listener but have no action
 * of their own.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DialogNoOpClickListener implements DialogInterface.OnClickListener {

    DialogNoOpClickListener(ImageFileList fileList) {
        this.fileList = fileList;
    }

    final ImageFileList fileList;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
