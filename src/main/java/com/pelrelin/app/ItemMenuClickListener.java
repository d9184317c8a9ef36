/*
 * Acts on the choice picked in the long-press item menu after closing the dialog. Choice 0 opens
 * the viewer, 1 starts a download of the current item's path, and any other choice downloads the
 * file with its path and size.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * 长按item菜单,点击菜单事件监听
 */
final class ItemMenuClickListener implements DialogInterface.OnClickListener {
    final PictureBrowser browser;

    ItemMenuClickListener(PictureBrowser pictureBrowser) {
        this.browser = pictureBrowser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == 0) {
            PictureBrowser.openPictureView(this.browser);
        } else if (which == 1) {
            // currentIndex must be a valid index into pictureItems here, or the lookup throws.
            PictureBrowser.startDownload(this.browser, PictureBrowser.pictureItems.get(this.browser.currentIndex).path);
        } else {
            PictureBrowser.downloadFile(this.browser, PictureBrowser.pictureItems.get(this.browser.currentIndex).path, PictureBrowser.pictureItems.get(this.browser.currentIndex).size);
        }
    }
}
