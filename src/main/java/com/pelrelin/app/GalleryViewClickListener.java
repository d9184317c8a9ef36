/*
 * Click handler that shows the image check-way popup for group types up to 2 and the sort popup
 * otherwise, handing either one the clicked view.
 */
package com.pelrelin.app;

import android.view.View;

final class GalleryViewClickListener implements View.OnClickListener {
    final GalleryFolder folder;

    GalleryViewClickListener(GalleryFolder folder) {
        this.folder = folder;
    }

    @Override
    public final void onClick(View v) {
        if (folder.groupType <= 2) {
            GalleryFolder.showImageCheckWayPopup(folder, v);
            
        }
        else {
            GalleryFolder.showSortPopup(folder, v);
        }
    }
}
