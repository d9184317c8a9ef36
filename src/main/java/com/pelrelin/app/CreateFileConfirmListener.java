/*
 * Confirm handler for the new-folder dialog: it hides the keyboard, validates the trimmed name,
 * asks the list to create the folder, and clears the field afterwards.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;

final class CreateFileConfirmListener implements DialogInterface.OnClickListener {
    final ImageFileList list;

    CreateFileConfirmListener(ImageFileList paramNextcloudFileManager) {
        list = paramNextcloudFileManager;
    }
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        ((InputMethodManager)list.getSystemService("input_method")).hideSoftInputFromWindow(list.newFileNameEdit.getWindowToken(), 0);
        String str = list.newFileNameEdit.getText().toString().trim();
        // For example, path /sdcard and name pics join to /sdcard/pics.
        String newPath = list.path + File.separator + str;
        // An empty name is reported before length; the 255-character limit counts the whole joined
        // path, not just the name.
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(list.context, list.getString(R.string.file_name_not_empty), Toast.LENGTH_SHORT).show();
        } else if(newPath.length() > 255 ) {
            Toast.makeText(list.context, list.getString(R.string.new_file_path_name_too_long), Toast.LENGTH_SHORT).show();
        }else{
            list.createFolder(newPath);
        }
        // Runs on every branch, so a rejected name is discarded too.
        list.newFileNameEdit.setText("");
    }
}
