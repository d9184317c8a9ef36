/*
 * Dialog button that deletes the fileList item at the position captured at construction. The list
 * must still hold that item at that index when the button is clicked.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.base.AccountInfo;

final class ItemActionListener implements DialogInterface.OnClickListener {

    ItemActionListener(GalleryFolder f, int pos) {
        folder = f;
        position = pos;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        GalleryFolder.startDeleteItem(folder, folder.fileList.get(position));
    }

    private final GalleryFolder folder;
    private final int position;
}
