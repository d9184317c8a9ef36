/*
 * Cancel listener for the share screen's loading dialog that stops whatever background work is
 * running.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ShareProgressCancelListener implements DialogInterface.OnCancelListener {
    final Share share;

    ShareProgressCancelListener(Share share) {
        this.share = share;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        // 设置标志位
        share.pendingFlag = true;
        // interrupt only signals the thread; it stays in loadThread, unlike refreshThread, which
        // is cleared below.
        if (share.loadThread != null) {
            share.loadThread.interrupt();
            Share.clearLoadingDialog(share, null);
            // Without a loaded list there is nothing to show, so the screen closes.
            if(!share.listLoaded)
            {
            	share.finish();
            }
        }
        if (share.refreshThread != null) {
            // refreshThread holds the FileShareThread that StopShareConfirmListener starts.
            share.refreshThread.interrupt();
            share.refreshThread = null;
        }
    }
}
