/*
 * Handles dialog cancellation by dismissing the dialog and calling Share.resetStopDialogShown with
 * false.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ShareDialogCancelListener implements DialogInterface.OnCancelListener {
    final Share share;

    ShareDialogCancelListener(Share share) {
        this.share = share;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        Share.resetStopDialogShown(share, false);
    }
}
