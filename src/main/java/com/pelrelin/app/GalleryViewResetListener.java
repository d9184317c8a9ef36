/*
 * Refresh callback that acts like GalleryPageClickListener: it hides the settings pull button,
 * then requests group data for group types up to 2 or starts a classify task for higher types.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.view.ButtonCallback;

final class GalleryViewResetListener implements ButtonCallback {
    final GalleryFolder folder;

    GalleryViewResetListener(GalleryFolder folder) {
        this.folder = folder;
    }

    @Override
    public final void onRefresh() {
        if (folder.groupType <= 2) {
            folder.settingPullButton.setVisibility(View.GONE);
            GalleryFolder.requestGroupData(folder, folder.groupType);
        }
        else {
            folder.settingPullButton.setVisibility(View.GONE);
            folder.startClassifyTask(folder.groupType);
        }
    }
}
