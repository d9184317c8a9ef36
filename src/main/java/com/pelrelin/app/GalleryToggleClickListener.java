/*
 * Click handler that opens the image check-way popup of the gallery folder, passing it the clicked
 * view.
 */
package com.pelrelin.app;

import android.view.View;

final class GalleryToggleClickListener implements View.OnClickListener {
    final GalleryFolder folder;

    GalleryToggleClickListener(GalleryFolder folder) {
        this.folder = folder;
    }

    @Override
    public final void onClick(View v) {
        GalleryFolder.showImageCheckWayPopup(folder, v);
        
    }
}
