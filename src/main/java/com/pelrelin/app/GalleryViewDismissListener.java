/*
 * Action callback that hides the progress bar of the gallery folder with GONE, so the bar also
 * stops taking layout space.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.view.ViewActionListener;

final class GalleryViewDismissListener implements ViewActionListener {
    final GalleryFolder folder;

    GalleryViewDismissListener(GalleryFolder folder) {
        this.folder = folder;
    }

    @Override
    public final void onAction() {
        folder.progressBar.setVisibility(View.GONE);
    }
}
