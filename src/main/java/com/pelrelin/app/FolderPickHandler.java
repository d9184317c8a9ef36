/*
 * Reacts to the folder picker shown as the gallery's diskAlertDialog. Cancel dismisses the picker
 * and calls clearDiskAlertDialog with null. The last item of diskAlertItems swaps the picker for a
 * name-entry dialog, and any other item labels the current selection with that item's string.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.pelrelin.app.dialog.FolderSelectListener;

import share.system.Logger;

final class FolderPickHandler implements FolderSelectListener {
	final GalleryThumb gallery;

	FolderPickHandler(GalleryThumb thumb) {
		gallery = thumb;
	}

	@Override
	public final void onCancel() {
		gallery.diskAlertDialog.dismiss();
		// Cancelling the picker passes null to clearDiskAlertDialog.
		GalleryThumb.clearDiskAlertDialog(gallery, null);
	}

	@Override
	public final void onFolderSelected(int position) {
		Logger.debug(GalleryThumb.class, "position:" + position);

		// the last entry opens the dialog for a new folder name
		if (position == gallery.diskAlertItems.size() - 1) {
			gallery.diskAlertDialog.dismiss();

			View editLayout = LayoutInflater.from(gallery.activity).inflate(
					R.layout.dialog_new_file, null);
			// searchInput is replaced each time this dialog opens, and DialogKeyListener and
			// NewFileConfirmListener read and clear this same field, so it is set before the
			// dialog is built.
			gallery.searchInput = (EditText) editLayout
					.findViewById(R.id.new_file_name_edit);

			AlertDialog.Builder builder = new AlertDialog.Builder(gallery.activity);
			// With the dialog not cancelable, it closes through the two buttons or the Back
			// handler; Cancel re-shows the picker.
			builder.setCancelable(false);
			builder.setTitle(R.string.input_new_file_name).setView(editLayout)
					.setOnKeyListener(new DialogKeyListener(this))
					.setPositiveButton(R.string.device_manage_pelrelin_positive_button,
									new NewFileConfirmListener(this))
					.setNegativeButton(R.string.device_manage_pelrelin_negative_button,
									new NewFileCancelListener(this));
		
			AlertDialog dialog = builder.create();
			dialog.show();

		} else {
			gallery.diskAlertDialog.dismiss();

			// Any other entry's string is passed with the current selection to addLabel.
			GalleryThumb.addLabel(gallery, gallery.selectedItems,
					(String) gallery.diskAlertItems.get(position));
		}
	}
}
