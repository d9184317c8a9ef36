/*
 * Dismisses the dialog when the back key reaches it. onKey returns false so the key event is never
 * consumed and still goes on to the default handling.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDismissListener implements DialogInterface.OnKeyListener {

    BackKeyDismissListener(GalleryFolder f) {
        folder = f;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back key events arrive for both press and release, so dismiss can be called once for
        // each.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return false;
    }

    private final GalleryFolder folder;
}
