/*
 * Button handler that, when clicked, passes the selection captured at construction to the list's
 * delete routine.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import java.util.ArrayList;

final class DeleteItemsListener implements DialogInterface.OnClickListener {
    final ImageFileList list;
    /**
     * Held by reference, so the contents at click time are what gets deleted.
     */
    private final ArrayList selectedFiles;

    DeleteItemsListener(ImageFileList paramNextcloudFileManager, ArrayList paramArrayList) {
        list = paramNextcloudFileManager;
        selectedFiles = paramArrayList;
    }
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        list.deleteFiles(selectedFiles);
    }
}
