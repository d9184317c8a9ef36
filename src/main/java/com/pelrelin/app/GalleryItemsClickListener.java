/*
 * Click handler that asks to confirm deleting the selected gallery items, and does nothing when
 * the selection is null or empty.
 */
package com.pelrelin.app;

import android.view.View;

final class GalleryItemsClickListener implements View.OnClickListener {
    final GalleryFolder folder;

    GalleryItemsClickListener(GalleryFolder folder) {
        this.folder = folder;
    }

    @Override
    public final void onClick(View v) {
        if(folder.selectedList != null && folder.selectedList.size() > 0){
            GalleryFolder.confirmDeleteAll(folder);
        }
    }
}
