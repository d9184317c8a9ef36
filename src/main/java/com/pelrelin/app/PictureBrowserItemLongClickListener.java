/*
 * Handles a long press on a picture row for PictureBrowser by recording the row position in
 * currentIndex and then opening dialog 1.
 */
package com.pelrelin.app;

import android.view.View;
import android.widget.AdapterView;

final class PictureBrowserItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PictureBrowser browser;

    PictureBrowserItemLongClickListener(PictureBrowser pictureBrowser) {
        this.browser = pictureBrowser;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.browser.currentIndex = position;
        this.browser.showDialog(1);
        // Returning true tells AdapterView that the long click was consumed.
        return true;
    }
}
