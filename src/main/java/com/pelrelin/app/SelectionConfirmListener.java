/*
 * Confirms deleting every selected item. startDeleteAll runs only when selectedList is non-null
 * and non-empty; otherwise the click has no effect.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class SelectionConfirmListener implements DialogInterface.OnClickListener {

    SelectionConfirmListener(GalleryFolder f) {
        folder = f;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        if (folder.selectedList != null && folder.selectedList.size() > 0) {
            GalleryFolder.startDeleteAll(folder);
        }
    }

    private final GalleryFolder folder;
}
