/*
 * Handles the confirm button of a name-entry dialog. It hides the keyboard, trims the typed name
 * and checks it in order: not empty, different from the original name, and a full path of at most
 * 255 characters. For items of type "file" it also rejects names that are only an extension. A
 * valid name is passed with the folder path to runFileTask, and the dialog is dismissed on every
 * path.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

final class CreateFileDialogListener implements DialogInterface.OnClickListener {
	final Search search;
	private final EditText nameInput;
	private final String folderPath;
	private final String originalName;
	private final String itemType;

	CreateFileDialogListener(Search search, EditText nameInput, String folderPath, String originalName,
			String itemType) {
		this.search = search;
		this.nameInput = nameInput;
		this.folderPath = folderPath;
		this.originalName = originalName;
		this.itemType = itemType;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		InputMethodManager inputMethodManager = (InputMethodManager) this.search
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
		String newName = this.nameInput.getText().toString().trim();
		// The length counts folder, separator and name: folder "/sd/docs" and name "a.txt" give
		// "/sd/docs/a.txt", 14 characters.
		String currentPath = folderPath + File.separator + newName;
		if (TextUtils.isEmpty(newName)) {
			Toast.makeText(this.search.searchActivity, this.search.getString(R.string.file_name_not_empty), Toast.LENGTH_SHORT)
					.show();
			this.search.setDialogShowing(dialog, true);
		} else if (newName.equals(this.originalName)) {
			this.search.setDialogShowing(dialog, true);
		} else if (currentPath.length() > 255) {
			Toast.makeText(this.search.searchActivity, this.search.getString(R.string.file_name_too_long), Toast.LENGTH_SHORT)
					.show();
			this.search.setDialogShowing(dialog, true);
		} else {
			if (this.itemType.equals("file")) {
				// For ".txt", n is 0 and the part before it is empty, so the name is rejected;
				// "a.b.txt" and names without a dot pass.
				int n = newName.lastIndexOf('.');

				// a file name made of nothing but an extension is rejected
				if (n != -1 && TextUtils.isEmpty(newName.substring(0, n))) {
					Toast.makeText(this.search.searchActivity,
							this.search.getString(R.string.must_input_file_name), Toast.LENGTH_SHORT).show();
					// This is the only branch that passes false to setDialogShowing.
					this.search.setDialogShowing(dialog, false);
				} else {
					this.search.runFileTask(this.folderPath, newName);
					this.search.setDialogShowing(dialog, true);
				}
			} else {
				this.search.runFileTask(this.folderPath, newName);
				this.search.setDialogShowing(dialog, true);
			}
		}
		dialog.dismiss();
	}
}
