/*
 * Calls setDialogClosable(dialog, true) on the shared ImageFileList before dismissing. This undoes
 * a false that NameInputConfirmListener may have set.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

    DialogCancelListener(ImageFileList fileList) {
        this.fileList = fileList;
    }

    final ImageFileList fileList;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fileList.setDialogClosable(dialog, true);
        dialog.dismiss();
    }

}
