/*
 * Click handler for the upload alert's positive button; onClick does nothing, so the click just
 * closes the dialog.
 */
package com.pelrelin.app.upload;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final UploadHandler handler;

    @Override
    public final void onClick(DialogInterface dialoginterface, int i1) {
    }

    DismissClickListener(UploadHandler handler) {
        this.handler = handler;
    }
}
