/*
 * Dialog button handler that passes the dialog to GalleryFolder.setDialogShowing with true, then
 * dismisses it, whichever button was pressed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    CancelDialogListener(GalleryFolder f) {
        folder = f;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        GalleryFolder.setDialogShowing(folder, dialog, true);
        dialog.dismiss();
    }

    private final GalleryFolder folder;
}
