/*
 * Creates a folder in the current directory from the name typed into newFileNameEdit when the
 * dialog button is pressed. It hides the keyboard, trims the name, builds the full path and a
 * FileEntry of type "folder", then checks the name. If the name passes, it hands the entry to
 * FileList.createFolder.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;

final class FileListCreateFolderListener implements DialogInterface.OnClickListener {

	final FileList activity;

	FileListCreateFolderListener(FileList filelist) {
		activity = filelist;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		((InputMethodManager) activity.getSystemService("input_method"))
				.hideSoftInputFromWindow(activity.newFileNameEdit
						.getWindowToken(), 0);
		String newName = activity.newFileNameEdit.getText()
				.toString().trim();
		// The path is the current directory, the separator and the trimmed name, for example
		// "/sdcard/docs" plus "/" plus "new".
		String path = (new StringBuilder(String.valueOf(activity.path)))
				.append(File.separator).append(newName).toString();

		FileEntry folderContent = new FileEntry();
		folderContent.path = path;
		folderContent.dir = activity.path;
		folderContent.name = newName;
		folderContent.type = "folder";

		// Rejects an empty name, then a path over 255 characters; String.length counts characters,
		// not bytes.
		if (TextUtils.isEmpty(newName))
			Toast.makeText(activity.context, activity.getString(R.string.file_name_not_empty), Toast.LENGTH_SHORT).show();
		else if (path.length() > 255)
			Toast.makeText(activity.context, activity.getString(R.string.new_file_path_name_too_long), Toast.LENGTH_SHORT).show();
		else
			FileList.createFolder(activity, folderContent);
		// Runs on every branch, so the field is empty again whether or not a folder was created.
		activity.newFileNameEdit.setText("");

	}

}
