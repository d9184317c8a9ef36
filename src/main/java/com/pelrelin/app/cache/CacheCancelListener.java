/*
 * Handles the user cancelling a cache progress dialog. It dismisses the dialog and unregisters the
 * cache. If a worker thread exists, it interrupts the worker and posts message -1. Then, by cache
 * type, it either deletes the partly written file and aborts the active GET, or sends message 3 to
 * the cache handler.
 */
package com.pelrelin.app.cache;

import android.content.DialogInterface;
import android.os.Message;

import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.HttpRequester;

import java.io.File;

/**
 * 取消下载。
 * 
 */
final class CacheCancelListener implements DialogInterface.OnCancelListener {
    final Cache cache;

    CacheCancelListener(Cache cache) {
        this.cache = cache;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        this.cache.unregister();
        if (this.cache.worker != null) {
            this.cache.worker.interrupt();
            this.cache.loading = true;
            this.cache.postMessage(-1, null);
            if (this.cache.type == 0 && HttpRequest.downloading && this.cache.loading) {
                // 文件下载时中断连接
                HttpRequest.downloading = HttpRequest.downloading ? false : true;
                File f = new File(this.cache.cachePath);
                f.delete();
                if (!HttpRequest.downloading && HttpRequester.currentGet != null) {
                    HttpRequester.abortGet();
                }
            }
            if (this.cache.type == 2 && this.cache.loading) {
                Message message = this.cache.handler.obtainMessage(3);
                this.cache.handler.sendMessage(message);
            }
        }
    }
}
