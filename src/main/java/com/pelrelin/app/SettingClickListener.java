/*
 * Handles the views of the image settings popup. The pull button closes the popup, and the three
 * grouping buttons set group type 0, 1 or 2; unlike the radio-group listener, they do not close
 * the popup.
 */
package com.pelrelin.app;

import android.view.View;

final class SettingClickListener implements View.OnClickListener {

    SettingClickListener(GalleryFolder f) {
        folder = f;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_setting_pull:
                folder.dismissSettingPopup();
                break;
            case R.id.image_setting_by_month:
                // Month and folder grouping also send message 73 to the secondary handler; like
                // grouping (2) does not.
                GalleryFolder.changeGroupType(folder, 0);
                MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(73);
                break;
            case R.id.image_setting_by_folder:
                GalleryFolder.changeGroupType(folder, 1);
                MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(73);
                break;
            case R.id.image_setting_by_like:
                GalleryFolder.changeGroupType(folder, 2);
                break;
            default:
                break;
        }
    }

    private final GalleryFolder folder;
}
