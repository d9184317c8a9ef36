/*
 * Opens the selected entry by passing its path, extension, size and modification time to
 * openFileItem. selectedPosition is read at click time, so it must still index the intended entry
 * in fileItems.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ItemDownloadClickListener implements DialogInterface.OnClickListener {

    final ImageFileList fileList;

    ItemDownloadClickListener(ImageFileList fileList) {
        this.fileList = fileList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fileList.openFileItem(fileList.fileItems.get(fileList.selectedPosition).path,
                fileList.fileItems.get(fileList.selectedPosition).ext,
                fileList.fileItems.get(fileList.selectedPosition).size,
                fileList.fileItems.get(fileList.selectedPosition).modifyTime);
    }

}
