/*
 * Cancel handler for the folder screen's dialog: it dismisses the dialog, stops any running load
 * thread and closes the activity.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class SetFolderCancelListener implements DialogInterface.OnCancelListener {
    final SetFolderActivity activity;

    SetFolderCancelListener(SetFolderActivity setFolderActivity) {
        this.activity = setFolderActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        if (this.activity.loadThread != null) {
            this.activity.loadThread.interrupt();
            // busy is checked when the folder threads' run starts, so a worker that has not begun
            // yet does nothing.
            this.activity.busy = true;
            SetFolderActivity.clearLoadThread(this.activity, null);
        }
        this.activity.finish();
    }
}
