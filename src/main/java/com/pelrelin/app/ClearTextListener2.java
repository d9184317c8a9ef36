/*
 * Dialog button handler whose only effect is emptying the list's shared new-name text field,
 * discarding whatever name was typed before the click.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ClearTextListener2 implements DialogInterface.OnClickListener {
    final ImageFileList list;

    ClearTextListener2(ImageFileList paramNextcloudFileManager) {
        list = paramNextcloudFileManager;
    }
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        list.newFileNameEdit.setText("");
    }
}
