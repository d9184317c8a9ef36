/*
 * Forwards each flag change to GalleryFolder.changeSelectMode, passing the collapse flag through
 * unchanged.
 */
package com.pelrelin.app;

final class GalleryToggleListener implements FlagChangeListener {
    final GalleryFolder folder;

    GalleryToggleListener(GalleryFolder folder) {
        this.folder = folder;
    }

    @Override
    public final void onFlagChanged(boolean isCollpase) {
        GalleryFolder.changeSelectMode(folder, isCollpase);
        
    }
}
