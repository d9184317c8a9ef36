/*
 * Click handler that hides the settings pull button and reloads the gallery. Group types up to 2
 * request group data, while higher types start a classify task; for example, groupType 3 goes to
 * startClassifyTask.
 */
package com.pelrelin.app;

import android.view.View;

final class GalleryPageClickListener implements View.OnClickListener {
    final GalleryFolder folder;

    GalleryPageClickListener(GalleryFolder folder) {
        this.folder = folder;
    }

    @Override
    public final void onClick(View v) {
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
