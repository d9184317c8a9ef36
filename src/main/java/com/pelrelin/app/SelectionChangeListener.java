/*
 * Keeps the selected list of the gallery folder in step with item selection changes and updates
 * the footer buttons to match. Adding skips items already present, so the list holds no
 * duplicates, and the count comparisons below rely on that. With nothing selected, select-all
 * shows and delete is grayed. With everything selected, cancel-select-all shows instead. With a
 * partial selection, select-all shows again.
 */
package com.pelrelin.app;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelrelin.app.base.AccountInfo;

final class SelectionChangeListener implements ItemCallback {
    final GalleryFolder folder;

    SelectionChangeListener(GalleryFolder folder) {
        this.folder = folder;
    }

    @Override
    public final void onSelectChanged(boolean v, AccountInfo item) {
        if (v) {
            if (!folder.selectedList.contains(item)) {
                folder.selectedList.add(item);
            }
        } else {
            // Removing an item that is not in the list leaves the list unchanged.
            folder.selectedList.remove(item);
        }
        
        Drawable drawableButton = folder.getResources().getDrawable(
                R.drawable.edit_delet);
        // An empty selection routes through grayDeleteButton rather than the icon and colour set
        // in the other branches.
        if (folder.selectedList.size() == 0) {
            folder.selectAllButton.setVisibility(View.VISIBLE);
            folder.cancelSelectAllButton.setVisibility(View.GONE);
            folder.grayDeleteButton();
        } else if (folder.selectedList.size() == folder.fileList
                .size()) {
            // Example: with 5 files, selecting the fifth makes both counts 5, so select-all hides
            // and cancel-select-all shows.
            folder.selectAllButton.setVisibility(View.GONE);
            folder.cancelSelectAllButton
                    .setVisibility(View.VISIBLE);
            folder.deleteAllButton
                    .setCompoundDrawablesWithIntrinsicBounds(
                            null, drawableButton,
                            null, null);
            folder.deleteAllButton
                    .setTextColor(folder
                            .getResources()
                            .getColor(
                                    R.color.footer_button_white));
        } else if (folder.selectedList.size() < folder.fileList
                .size()) {
            // With a partial selection such as 2 of 5, select-all returns while delete keeps its
            // icon and white text.
            folder.selectAllButton.setVisibility(View.VISIBLE);
            folder.cancelSelectAllButton.setVisibility(View.GONE);
            folder.deleteAllButton
                    .setCompoundDrawablesWithIntrinsicBounds(
                            null, drawableButton,
                            null, null);
            folder.deleteAllButton
                    .setTextColor(folder
                            .getResources()
                            .getColor(
                                    R.color.footer_button_white));
        }
    }
}
