/*
 * Keeps ImageFileList's shared selectedItems in step with row checkboxes, one FileEntry per
 * onResult call, then rebuilds the button state from the new selection size. The list is always
 * updated first and the buttons are derived from it afterwards, so the select-all pair and the
 * footer never reflect the state from before the tap. Every field it touches belongs to
 * ImageFileList and is read and written directly. Because it changes views, it has to run on the
 * UI thread, as Android requires.
 */
package com.pelrelin.app;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

/**
 * Keeps selectedItems in step with row checkboxes and updates the select-all and footer buttons to
 * match.
 */
final class ImageFileSelectionChangeListener implements ResultCallback {

	/**
	 * The list whose selection, file items and buttons this listener reads and writes; it is set
	 * once in the constructor.
	 */
	final ImageFileList fileList;

	ImageFileSelectionChangeListener(ImageFileList list) {
		this.fileList = list;
	}

	@Override
	public final void onResult(boolean isChecked, FileEntry fileContent) {
		Log.i("FileList", "isChecked " + isChecked + " fileContent " + fileContent.name);
		if (isChecked) {
			// The contains check keeps the same entry from being added twice. Removing an absent
			// entry does nothing.
			if (!this.fileList.selectedItems.contains(fileContent)) {
				this.fileList.selectedItems.add(fileContent);
			}
		} else {
			this.fileList.selectedItems.remove(fileContent);
		}
		Log.i("FileList", "mSelectFileList.size() " + this.fileList.selectedItems.size());
		Log.i("FileList", "mFilelist.size() " + this.fileList.fileItems.size());

		// Both drawables are loaded on every call, but only the non-empty branches below use them.
		Drawable drawbleDownload = this.fileList.getResources().getDrawable(R.drawable.edit_download);
		Drawable drawbleDelete = this.fileList.getResources().getDrawable(R.drawable.edit_delet);

		// Visibility 0 is View.VISIBLE and 8 is View.GONE. With an empty selection, select-all
		// shows and the footer goes back to its default.
		if (this.fileList.selectedItems.size() == 0) {
			this.fileList.selectAllButton.setVisibility(View.VISIBLE);
			this.fileList.cancelSelectAllButton.setVisibility(View.GONE);

			this.fileList.resetFooterButtons();
		} else {
			// Compares counts, not contents. If selectedItems ever holds more entries than
			// fileItems, neither branch runs and the buttons stay as they were.
			if (this.fileList.selectedItems.size() == this.fileList.fileItems.size()) {
				// Example: with 5 entries in fileItems and 5 checked, this branch hides select-all
				// and shows cancel-select-all.
				this.fileList.selectAllButton.setVisibility(View.GONE);
				this.fileList.cancelSelectAllButton.setVisibility(View.VISIBLE);
				// A full selection and a partial one give the footer the same icons and white
				// text; only the select-all pair differs between them.
				this.fileList.downloadAllButton.setCompoundDrawablesWithIntrinsicBounds(null, drawbleDownload, null, null);
				this.fileList.downloadAllButton.setTextColor(this.fileList.getResources().getColor(R.color.footer_button_white));
				this.fileList.deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null, drawbleDelete, null, null);
				this.fileList.deleteAllButton.setTextColor(this.fileList.getResources().getColor(R.color.footer_button_white));
			} else if (this.fileList.selectedItems.size() < this.fileList.fileItems.size()) {
				// Example: 3 of 5 checked lands here, while unchecking the last of 3 selected goes
				// through the empty branch instead.
				this.fileList.selectAllButton.setVisibility(View.VISIBLE);
				this.fileList.cancelSelectAllButton.setVisibility(View.GONE);
				this.fileList.downloadAllButton.setCompoundDrawablesWithIntrinsicBounds(null, drawbleDownload, null, null);
				this.fileList.downloadAllButton.setTextColor(this.fileList.getResources().getColor(R.color.footer_button_white));
				this.fileList.deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null, drawbleDelete, null, null);
				this.fileList.deleteAllButton.setTextColor(this.fileList.getResources().getColor(R.color.footer_button_white));
			}
		}
	}
}
