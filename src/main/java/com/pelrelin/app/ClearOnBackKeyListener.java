/*
 * Key handler for the new-name dialog: pressing back empties the shared name field and dismisses
 * the dialog.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ClearOnBackKeyListener implements DialogInterface.OnKeyListener {
    final ImageFileList list;

    ClearOnBackKeyListener(ImageFileList paramNextcloudFileManager) {
        list = paramNextcloudFileManager;
    }
    @Override
    public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent) {
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            list.newFileNameEdit.setText("");
            paramDialogInterface.dismiss();
        }
        // Returns false even for back, so the dialog's default key handling still sees every key.
        return false;
    }
}
