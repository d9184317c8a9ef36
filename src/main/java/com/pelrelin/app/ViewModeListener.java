/*
 * Switches the gallery view mode when the index changes. It saves the new group type, clears the
 * loaded list and hides the search and month views. Indexes 0 to 2 reload grouped data; higher
 * indexes send message 73 and start the classify task.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.util.PreferenceHelper;

final class ViewModeListener implements IndexChangeListener {

    ViewModeListener(GalleryFolder f) {
        folder = f;
    }

    @Override
    public final void onIndexChanged(int index) {
        final int preVal = PreferenceHelper.getGroupType(folder.activity);
        // The change is skipped when the index equals the stored type, and also when index 1
        // arrives while the stored type is 2 or less. For example, stored 0 with index 1 is
        // skipped, stored 3 with index 1 proceeds, and stored 2 with index 0 proceeds.
        if ((index != 1 || PreferenceHelper.getGroupType(folder.activity) > 2) && preVal != index) {
            folder.searchEditBar.setVisibility(View.GONE);
            folder.monthScroll.setVisibility(View.GONE);
            folder.searchTitleBar.setVisibility(View.GONE);
            PreferenceHelper.setGroupType(folder.activity, index);
            folder.groupType = index;
            if (folder.fileList != null && folder.fileList.size() > 0)
                folder.fileList.clear();
            if (index <= 2) {
                folder.settingPullButton.setVisibility(View.GONE);
                GalleryFolder.requestGroupData(folder, index);
            } else {
                MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(73);
                folder.settingPullButton.setVisibility(View.GONE);
                folder.startClassifyTask(index);
            }
        }
    }

    private final GalleryFolder folder;
}
