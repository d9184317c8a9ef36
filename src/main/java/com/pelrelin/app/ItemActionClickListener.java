/*
 * Sends the fileItems entry at the fixed position to handleItemAction. The index is read at click
 * time, so a reloaded list yields whatever entry now sits there.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ItemActionClickListener implements DialogInterface.OnClickListener {

    final ImageFileList fileList;

    private final int position;

    ItemActionClickListener(ImageFileList fileList, int position) {
        this.fileList = fileList;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fileList.handleItemAction(fileList.fileItems.get(position));
    }

}
