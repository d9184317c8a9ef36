/*
 * When the loading progress dialog is cancelled, stops any load thread and closes the browser; the
 * browser finishes even when no thread exists.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * 监听进度条消失，取消线程
 */
final class LoadCancelListener implements DialogInterface.OnCancelListener {
    final PictureBrowser browser;

    LoadCancelListener(PictureBrowser pictureBrowser) {
        this.browser = pictureBrowser;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.browser.loadThread != null) {
            this.browser.loadThread.interrupt();
            // Sets the flag that PictureListLoadThread checks once the list arrives, so a load
            // that still completes posts no refresh.
            this.browser.isScanning = true;
            PictureBrowser.clearLoadThread(this.browser, null);
            PictureBrowser.clearProgressDialog(this.browser, null);
        }
        this.browser.finish();
    }
}
