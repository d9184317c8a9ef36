/*
 * Handles a click on any dialog button, whatever its index, by dismissing the dialog and calling
 * Share.resetStopDialogShown with false.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ShareDialogClickListener implements DialogInterface.OnClickListener {
    final Share share;

    ShareDialogClickListener(Share share) {
        this.share = share;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Share.resetStopDialogShown(share, false);
    }
}
