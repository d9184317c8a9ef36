/*
 * Dialog-button handler whose only action is to dismiss the clicked dialog; it changes no list
 * state.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DialogDismissListener2 implements DialogInterface.OnClickListener {

    DialogDismissListener2(ImageFileList fileList) {
        this.fileList = fileList;
    }

    final ImageFileList fileList;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
