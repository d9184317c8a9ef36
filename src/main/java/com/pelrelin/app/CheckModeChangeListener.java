/*
 * Reacts to the grouping radio group. It closes the check-mode popup, then switches the
 * GalleryFolder grouping: id check_by_month sets group type 0, check_by_file sets 1 and
 * check_by_label sets 2.
 */
package com.pelrelin.app;

import android.widget.RadioGroup;

final class CheckModeChangeListener implements RadioGroup.OnCheckedChangeListener {

    CheckModeChangeListener(GalleryFolder f) {
        folder = f;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The popup is closed before the switch, so it is closed for every checked id, unknown
        // ones included.
        if (folder.imageCheckWayPopup != null && folder.imageCheckWayPopup.isShowing()) {
            folder.imageCheckWayPopup.dismiss();
        }

        switch (checkedId) {
            case R.id.check_by_month:
                // Month and file grouping also send message 73 to the secondary handler; label
                // grouping does not.
                GalleryFolder.changeGroupType(folder, 0);
                MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(73);
                break;
            case R.id.check_by_file:
                GalleryFolder.changeGroupType(folder, 1);
                MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(73);
                break;
            case R.id.check_by_label:
                GalleryFolder.changeGroupType(folder, 2);
                break;
            default:
                break;
        }
    }

    private final GalleryFolder folder;
}
