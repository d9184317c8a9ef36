/*
 * Dialog button handler whose click does nothing, giving a button a listener with no action
 * attached.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    NoOpClickListener(GalleryFolder f) {
        folder = f;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // Empty implementation
    }

    private final GalleryFolder folder;
}
