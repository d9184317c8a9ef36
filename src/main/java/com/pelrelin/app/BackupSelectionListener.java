/*
 * Keeps the backup screen's selection in step as rows are checked or unchecked. It adds the item
 * to or removes it from selectedItems and adjusts selectedCount. It then switches between the
 * select-all and cancel-select-all buttons and restyles the footer buttons according to how many
 * items are selected. Last, it calls updateCopyButton so the copy action reflects the new
 * selection.
 */
package com.pelrelin.app;

import android.graphics.drawable.Drawable;
import android.view.View;

final class BackupSelectionListener implements CloudBackupResultListener {
    final CloudBackupManage manager;

    BackupSelectionListener(CloudBackupManage manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(boolean success, CloudFile item) {
        if (success) {
            // The contains check makes a repeated check of the same item do nothing, so
            // selectedCount is not raised twice for one item.
            if (!this.manager.selectedItems.contains(item)) {
                this.manager.selectedItems.add(item);
                // selectedCount counts only items with status > 1 (pending or processing).
                if (item.status > 1) {
                    this.manager.selectedCount = this.manager.selectedCount + 1;
                }
            }
        } else if (this.manager.selectedItems.contains(item)) {
            this.manager.selectedItems.remove(item);
            if (item.status > 1) {
                this.manager.selectedCount = this.manager.selectedCount - 1;
            }
        }
        Drawable copyDrawable = this.manager.getResources().getDrawable(R.drawable.edit_copy);
        Drawable deletDrawable = this.manager.getResources().getDrawable(R.drawable.edit_delet);
        // The button state depends on selection size. With none selected, select-all is shown and
        // updateBottomButtons restyles the footer. With all selected, cancel-select-all is shown.
        // With a partial selection, select-all is shown again. For example, with 5 items, 5
        // selected shows cancel-select-all and 3 selected shows select-all, both with white footer
        // buttons.
        if (this.manager.selectedItems.size() == 0) {
            this.manager.selectAllButton.setVisibility(View.VISIBLE);
            this.manager.cancelSelectAllButton.setVisibility(View.GONE);
            this.manager.updateBottomButtons();
        } else if (this.manager.selectedItems.size() == this.manager.items.size()) {
            this.manager.selectAllButton.setVisibility(View.GONE);
            this.manager.cancelSelectAllButton.setVisibility(View.VISIBLE);
            this.manager.backupAgainAllButton.setCompoundDrawablesWithIntrinsicBounds(null, copyDrawable, null, null);
            this.manager.backupAgainAllButton.setTextColor(this.manager.getResources().getColor(R.color.footer_button_white));
            this.manager.deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null, deletDrawable, null, null);
            this.manager.deleteAllButton.setTextColor(this.manager.getResources().getColor(R.color.footer_button_white));
        } else if (this.manager.selectedItems.size() < this.manager.items.size()) {
            this.manager.selectAllButton.setVisibility(View.VISIBLE);
            this.manager.cancelSelectAllButton.setVisibility(View.GONE);
            this.manager.backupAgainAllButton.setCompoundDrawablesWithIntrinsicBounds(null, copyDrawable, null, null);
            this.manager.backupAgainAllButton.setTextColor(this.manager.getResources().getColor(R.color.footer_button_white));
            this.manager.deleteAllButton.setCompoundDrawablesWithIntrinsicBounds(null, deletDrawable, null, null);
            this.manager.deleteAllButton.setTextColor(this.manager.getResources().getColor(R.color.footer_button_white));
        }
        this.manager.updateCopyButton();
    }
}
