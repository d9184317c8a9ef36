/*
 * Dialog button handler that closes the dialog whose button was clicked, whatever the button, and
 * changes nothing else.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(GalleryFolder f) {
        folder = f;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

    private final GalleryFolder folder;
}
