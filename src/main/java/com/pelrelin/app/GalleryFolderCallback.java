/*
 * Holds a GalleryFolder reference and adds no methods to MarkerInterface.
 */
package com.pelrelin.app;

final class GalleryFolderCallback implements MarkerInterface {
    final GalleryFolder folder;

    GalleryFolderCallback(GalleryFolder folder) {
        this.folder = folder;
    }
}
