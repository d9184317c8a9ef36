/*
 * Confirm handler for the rename dialog. It trims the typed name, checks it against the list's
 * current folder, and calls renameFile with the entry's old path only when the checks pass. An
 * empty name or a path over 255 bytes shows a toast, and an unchanged name does nothing. For
 * files, an empty part before the last dot is refused. Every branch sets the dialog's closable
 * state, and the dialog is dismissed at the end.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

final class NameInputConfirmListener implements DialogInterface.OnClickListener {

    NameInputConfirmListener(ImageFileList fileList, EditText etInputName, FileEntry fi) {
        this.fileList = fileList;
        input = etInputName;
        item = fi;
    }

    final ImageFileList fileList;

    private final EditText input;

    private final FileEntry item;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) fileList
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first, so it closes even when validation fails.
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0); // 软键盘
        String name = input.getText().toString().trim();
        // The path is built from the list's folder rather than item.path, so the length check
        // measures the renamed path there; for example, "/pics" and "a.jpg" give "/pics/a.jpg".
        String path = new StringBuilder().append(fileList.path).append(File.separator)
                .append(name).toString();
        Log.i("FileList", "fileContent.path " + item.path);
        Log.i("FileList", "path " + path);
        Log.i("FileList", "path.length " + path.getBytes().length);
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(fileList.context,
                    fileList.getString(R.string.file_name_not_empty), Toast.LENGTH_SHORT)
                    .show();
            fileList.setDialogClosable(dialog, true);

        } else if (name.equals(item.name)) {
            fileList.setDialogClosable(dialog, true);

        } else if (path.getBytes().length > 255) {
            Toast.makeText(fileList.context,
                    fileList.getString(R.string.new_file_path_name_too_long),
                    Toast.LENGTH_SHORT).show();
            fileList.setDialogClosable(dialog, true);

        } else if (item.type.equals("file")) {
            // Only text before the last dot must be non-empty: ".jpg" is refused, "a.b.jpg" leaves
            // "a.b" and passes, and a name with no dot passes.
            int index = name.lastIndexOf('.');
            if (index != -1) { // 名字中含有"."
                String tempName = name.substring(0, index);
                if (TextUtils.isEmpty(tempName)) {
                    Toast.makeText(fileList.context,
                            fileList.getString(R.string.must_input_file_name),
                            Toast.LENGTH_SHORT).show();
                    fileList.setDialogClosable(dialog, false);
                } else {
                    fileList.setDialogClosable(dialog, true);
                    Log.i("FileList", "URL " + item.path);
                    Log.i("FileList", "URL " + item.downloadUrl);
                    fileList.renameFile(name, item.path);
                }
            } else {
                fileList.setDialogClosable(dialog, true);
                fileList.renameFile(name, item.path);
            }
        } else {
            fileList.setDialogClosable(dialog, true);
            fileList.renameFile(name, item.path);
        }

        dialog.dismiss();

    }

}
