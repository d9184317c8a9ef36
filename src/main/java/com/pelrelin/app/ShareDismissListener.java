/*
 * Button handler that dismisses the dialog it was clicked in. The share message handler passes it
 * to its error alerts.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

/**
 * 功能：dialog消失监听事件
 */
final class ShareDismissListener implements
        android.content.DialogInterface.OnClickListener {
    final ShareMessageHandler handler;

    ShareDismissListener(ShareMessageHandler paramShareMessageHandler) {
        handler = paramShareMessageHandler;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
