/*
 * Keeps the fragment's selection in step with each row checkbox and redraws the footer controls to
 * match. Checking adds the file once, and unchecking removes it. selectedCount moves only for
 * files whose status is above 1. The select-all and cancel-all buttons, and the backup and delete
 * button looks, depend on how the selection size compares with the item count. updateCopyButton is
 * called last in every case.
 */
package com.pelrelin.app.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelrelin.app.CloudFile;
import com.pelrelin.app.R;

/**
 * 复选框点击，更新底部按钮状态
 */
final class ItemSelectionChangedListener implements ItemSelectionListener {

	final CloudBackupListFragment fragment;
	
	ItemSelectionChangedListener(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public final void onSelectionChanged(boolean isChecked, CloudFile file) {
		// Duplicate checks and unchecks of a file already in or out of the list are ignored, which
		// keeps selectedCount from drifting.
		if (isChecked) {
			if (!this.fragment.selectedItems.contains(file)) {
				this.fragment.selectedItems.add(file);
				// Only files with a status above 1 are counted. For example, selecting statuses 0,
				// 2 and 3 gives 3 selected items and a selectedCount of 2.
				if (file.status > 1) {
					this.fragment.selectedCount++;
				}
			}
		} else {
			if (this.fragment.selectedItems.contains(file)) {
				this.fragment.selectedItems.remove(file);
				if (file.status > 1) {
					this.fragment.selectedCount--;
				}
			}
		}

		// 更新底部按钮状态
		Drawable copyIcon = this.fragment.getResources()
				.getDrawable(R.drawable.edit_copy);
		Drawable deleteIcon = this.fragment.getResources().getDrawable(R.drawable.edit_delet);
		// With nothing selected, select-all is shown and updateFooterButtons resets the footer.
		if (this.fragment.selectedItems.size() == 0) {
			this.fragment.selectAllButton.setVisibility(View.VISIBLE);
			this.fragment.cancelSelectAllButton.setVisibility(View.GONE);
			this.fragment.updateFooterButtons();

		} else if (this.fragment.selectedItems.size() == this.fragment.items.size()) {
			// With every row selected, the cancel-all button takes the place of select-all, and
			// both footer buttons get their icons and white text.
			this.fragment.selectAllButton.setVisibility(View.GONE);
			this.fragment.cancelSelectAllButton.setVisibility(View.VISIBLE);
			this.fragment.backupAgainAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
					copyIcon, null, null);
			this.fragment.backupAgainAllButton.setTextColor(this.fragment.getResources()
					.getColor(R.color.footer_button_white));
			this.fragment.deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
					deleteIcon, null, null);
			this.fragment.deleteAllButton.setTextColor(this.fragment.getResources().getColor(
					R.color.footer_button_white));

		} else if (this.fragment.selectedItems.size() < this.fragment.items.size()) {
			// With only part of the list selected, select-all stays visible and the footer looks
			// the same as for a full selection.
			this.fragment.selectAllButton.setVisibility(View.VISIBLE);
			this.fragment.cancelSelectAllButton.setVisibility(View.GONE);
			this.fragment.backupAgainAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
					copyIcon, null, null);
			this.fragment.backupAgainAllButton.setTextColor(this.fragment.getResources()
					.getColor(R.color.footer_button_white));
			this.fragment.deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null,
					deleteIcon, null, null);
			this.fragment.deleteAllButton.setTextColor(this.fragment.getResources().getColor(
					R.color.footer_button_white));
		}

		// This runs after every change, whichever size branch was taken.
		this.fragment.updateCopyButton();
	}
}
