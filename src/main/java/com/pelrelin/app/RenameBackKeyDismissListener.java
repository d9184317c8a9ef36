/*
 * Closes a dialog when the back key reaches this key listener, on both the down and the up event
 * because the action is never checked; every other key passes through untouched.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RenameBackKeyDismissListener implements DialogInterface.OnKeyListener {

    RenameBackKeyDismissListener(ImageFileList fileList) {
        this.fileList = fileList;
    }

    final ImageFileList fileList;

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        // Returns false so the key still reaches the dialog's default handling after the dismiss.
        return false;
    }

}
