/*
 * Confirm button of the new-folder-name dialog. It hides the keyboard, trims the typed name and
 * rejects it with a toast if it is empty or too long. A name equal to an existing picker entry
 * shows a centered toast and reopens the picker; a new name labels the current selection through
 * addLabel.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

final class NewFileConfirmListener implements DialogInterface.OnClickListener {
	final FolderPickHandler owner;

	NewFileConfirmListener(FolderPickHandler folderPickHandler) {
		owner = folderPickHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		((InputMethodManager) owner.gallery.getSystemService("input_method"))
				.hideSoftInputFromWindow(
						owner.gallery.searchInput.getWindowToken(), 0);

		String newFileName = owner.gallery.searchInput.getText().toString()
				.trim();
		if (TextUtils.isEmpty(newFileName)) {

			Toast.makeText(owner.gallery.activity, owner.gallery.getString(R.string.file_name_not_empty),
					Toast.LENGTH_SHORT).show();

		} else if (newFileName.getBytes().length > 90) {
		
			// The limit counts bytes in the default charset, not characters: on Android's UTF-8,
			// 31 three-byte characters (93 bytes) are rejected while 90 ASCII letters pass.
			Toast.makeText(owner.gallery.activity,
					owner.gallery.getString(R.string.new_file_path_name_too_long),
					Toast.LENGTH_SHORT).show();

		} else {
			boolean exist = false;
			// The comparison is exact and case-sensitive against every entry of diskAlertItems.
			for (int i = 0; i < owner.gallery.diskAlertItems.size(); i++) {
				String item = (String) owner.gallery.diskAlertItems.get(i);
				if (item.equals(newFileName)) {
					exist = true;
					break;
				}
			}

			if (!(exist)) {
				GalleryThumb.addLabel(owner.gallery,
						owner.gallery.selectedItems,
						newFileName);
			} else {
				Toast newToast = Toast.makeText(owner.gallery.activity,
						R.string.new_folder_exist, Toast.LENGTH_SHORT);
				newToast.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL, 0, 0);
				newToast.show();
				owner.gallery.diskAlertDialog.show();
			}
		}
		// The field is cleared on every outcome, including rejected names.
		owner.gallery.searchInput.setText("");
	}
}
