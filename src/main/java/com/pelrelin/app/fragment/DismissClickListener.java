/*
 * Closes the dialog whose button was pressed; the share-list message handler uses it for its
 * pendingPath error alert.
 */
package com.pelrelin.app.fragment;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final BackupMessageHandler handler;

    DismissClickListener(BackupMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
