/*
 * Applies the sort choice from the sort popup. It closes the popup first, then passes an order
 * clause to GalleryFolder.changeSortOrder. Unknown ids only close the popup.
 */
package com.pelrelin.app;

import android.widget.RadioGroup;

final class SortOrderChangeListener implements RadioGroup.OnCheckedChangeListener {

    SortOrderChangeListener(GalleryFolder f) {
        folder = f;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (folder.sortPopup != null && folder.sortPopup.isShowing()) {
            folder.sortPopup.dismiss();
        }

        switch (checkedId) {
            case R.id.sort_by_name:
                // Name and size sort ascending, while modifyTime sorts descending so the newest
                // files come first.
                GalleryFolder.changeSortOrder(folder, "name asc");
                break;
            case R.id.sort_by_time:
                GalleryFolder.changeSortOrder(folder, "modifyTime desc");
                break;
            case R.id.sort_by_size:
                GalleryFolder.changeSortOrder(folder, "size asc");
                break;
            default:
                break;
        }
    }

    private final GalleryFolder folder;
}
