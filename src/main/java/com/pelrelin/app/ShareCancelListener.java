/*
 * When the share progress dialog is cancelled, closes it, interrupts any download thread and
 * clears its reference. Unlike the load cancel, this leaves the browser open.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * 监听进度条消失，取消线程
 */
final class ShareCancelListener implements DialogInterface.OnCancelListener {
    final PictureBrowser browser;

    ShareCancelListener(PictureBrowser pictureBrowser) {
        this.browser = pictureBrowser;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        if (this.browser.downloadThread != null) {
            this.browser.downloadThread.interrupt();
            this.browser.isScanning = true;
            PictureBrowser.clearDownloadThread(this.browser, null);
        }
    }
}
