/*
 * Opens the GalleryThumb screen for one folder or label. The grouptype extra is read from the
 * folder at click time, while folder_name is fixed at construction.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.view.View;

final class OpenThumbViewListener implements View.OnClickListener {

    OpenThumbViewListener(GalleryFolder f, String label) {
        folder = f;
        folderName = label;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(folder, GalleryThumb.class);
        intent.putExtra("grouptype", folder.groupType);
        intent.putExtra("folder_name", folderName);
        folder.startActivity(intent);
    }

    private final String folderName;
    private final GalleryFolder folder;
}
