/*
 * Click handler that clears the select-all state of the gallery folder through
 * GalleryFolder.cancelSelectAll, whatever view was clicked.
 */
package com.pelrelin.app;

import android.view.View;

final class GalleryFolderRefreshListener implements View.OnClickListener {
    final GalleryFolder folder;

    GalleryFolderRefreshListener(GalleryFolder folder) {
        this.folder = folder;
    }

    @Override
    public final void onClick(View v) {
        GalleryFolder.cancelSelectAll(folder);
        
    }
}
