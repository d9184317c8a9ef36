/*
 * Click handler that selects every item in the gallery folder through
 * GalleryFolder.selectAllItems, ignoring which view was clicked.
 */
package com.pelrelin.app;

import android.view.View;

final class GalleryFolderActionListener implements View.OnClickListener {
    final GalleryFolder folder;

    GalleryFolderActionListener(GalleryFolder folder) {
        this.folder = folder;
    }

    @Override
    public final void onClick(View v) {
        GalleryFolder.selectAllItems(folder);
    }
}
