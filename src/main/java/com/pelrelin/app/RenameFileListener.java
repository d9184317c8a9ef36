/*
 * Validates the name typed into a rename dialog and starts the rename when it passes. The new path
 * is built from the item's nickname's parent directory plus the trimmed input. Each branch passes
 * the dialog to GalleryFolder.setDialogShowing, and every path ends by dismissing the dialog.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrelin.app.base.AccountInfo;

import java.io.File;

final class RenameFileListener implements DialogInterface.OnClickListener {

    RenameFileListener(GalleryFolder f, EditText edit, AccountInfo info) {
        folder = f;
        nameInput = edit;
        fileItem = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        InputMethodManager imm = (InputMethodManager)folder.getSystemService("input_method");
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        // The nickname must contain a '/'. For "/sdcard/Pics/a.jpg" the parent is "/sdcard/Pics",
        // and an input of "b.jpg" gives "/sdcard/Pics/b.jpg".
        final String parentPath = fileItem.getNickname().substring(0, fileItem.getNickname().lastIndexOf("/"));
        
        final String fileName = nameInput.getText().toString().trim();
        final String path = parentPath + File.separator + fileName;
        Log.i("Gallery", "fileContent.path " + fileItem.getNickname());
        Log.i("Gallery", "path " + path);
        Log.i("Gallery", "path.length " + path.getBytes().length);
        if (TextUtils.isEmpty(fileName)) {
            Toast.makeText(folder.activity, folder.getString(R.string.file_name_not_empty),
                    Toast.LENGTH_SHORT).show();
            GalleryFolder.setDialogShowing(folder, dialog, true);
        } else if (fileName.equals(fileItem.getEmail())) {
            GalleryFolder.setDialogShowing(folder, dialog, true);
        } else if (path.getBytes().length > 255) {
            Toast.makeText(folder.activity, folder.getString(R.string.new_file_path_name_too_long),
                    Toast.LENGTH_SHORT).show();
            GalleryFolder.setDialogShowing(folder, dialog, true);
        } else {
            // Only a name containing a dot can reach startRename. "b.jpg" renames, ".jpg" has an
            // empty prefix and is rejected, and "b" does nothing besides dismissing the dialog.
            final int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex != -1) {
                final String prefix = fileName.substring(0, dotIndex);
                if (TextUtils.isEmpty(prefix)) {
                    Toast.makeText(folder.activity, folder.getString(R.string.must_input_file_name),
                            Toast.LENGTH_SHORT).show();
                    // This is the only branch that passes false to setDialogShowing.
                    GalleryFolder.setDialogShowing(folder, dialog, false);
                } else {
                    GalleryFolder.setDialogShowing(folder, dialog, true);
                    GalleryFolder.startRename(folder, fileName, fileItem);
                }
            }
        }
        dialog.dismiss();
    }

    private final GalleryFolder folder;
    private final EditText nameInput;
    private final AccountInfo fileItem;
}
