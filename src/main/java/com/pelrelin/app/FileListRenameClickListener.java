/*
 * Validates a new name typed for an existing entry and, if it is acceptable, renames the entry
 * through FileList.renameFile. It hides the keyboard, trims the input and builds the target path.
 * It then calls setDialogShowing on each branch and dismisses the dialog.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

final class FileListRenameClickListener implements DialogInterface.OnClickListener {

	final FileList activity;
	private final EditText editText;
	private final FileEntry fileContent;

	FileListRenameClickListener(FileList filelist, EditText edittext,
			FileEntry filecontent) {
		activity = filelist;
		editText = edittext;
		fileContent = filecontent;
	}

	public final void onClick(DialogInterface dialog, int i) {
		((InputMethodManager) activity.getSystemService("input_method"))
				.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		String newName = editText.getText().toString().trim();
		// Holds the target path string: the current directory, the separator and the trimmed name.
		Object obj = (new StringBuilder(String.valueOf(activity.path)))
				.append(File.separator).append(newName).toString();
		Log.i("FileList",
				(new StringBuilder("fileContent.path ")).append(
						fileContent.path).toString());
		Log.i("FileList", (new StringBuilder("path ")).append(((String) (obj)))
				.toString());
		Log.i("FileList",
				(new StringBuilder("path.length ")).append(
						((String) (obj)).getBytes().length).toString());
		// An empty name shows a toast and does not rename.
		if (TextUtils.isEmpty(newName)) {
			Toast.makeText(activity.context, activity.getString(R.string.file_name_not_empty),
					Toast.LENGTH_SHORT).show();
			FileList.setDialogShowing(activity, dialog, true);
		} else if (newName.equals(fileContent.name))
			FileList.setDialogShowing(activity, dialog, true);
		else if (((String) (obj)).getBytes().length > 255) {
			Toast.makeText(activity.context, activity.getString(R.string.new_file_path_name_too_long),
					Toast.LENGTH_SHORT).show();
			FileList.setDialogShowing(activity, dialog, true);
		} else if (fileContent.type.equals("file")) {
			// The parameter i is reused to hold the index of the last dot in the name.
			i = newName.lastIndexOf('.');
			if (i != -1) {
				// For example, ".txt" has its dot at index 0 and an empty stem, so it is rejected.
				// "report.txt" has its dot at 6 and the stem "report", so it is renamed.
				if (TextUtils.isEmpty(newName.substring(0, i))) {
					Toast.makeText(activity.context, activity.getString(R.string.must_input_file_name),
							Toast.LENGTH_SHORT).show();
					// This is the only branch that passes false to setDialogShowing.
					FileList.setDialogShowing(activity, dialog, false);
				} else {
					FileList.setDialogShowing(activity, dialog, true);
					Log.i("FileList",
							(new StringBuilder("URL ")).append(fileContent.path)
									.toString());
					Log.i("FileList", (new StringBuilder("URL "))
							.append(fileContent.downloadUrl).toString());
					FileList.renameFile(activity, newName, fileContent);
				}
			} else {
				FileList.setDialogShowing(activity, dialog, true);
				FileList.renameFile(activity, newName, fileContent);
			}
		} else {
			FileList.setDialogShowing(activity, dialog, true);
			FileList.renameFile(activity, newName, fileContent);
		}
		// The dialog is dismissed on every branch, including the rejected ones.
		dialog.dismiss();
	}

}
