/*
 * On a tap on a grid item, stores its position in currentIndex, the same field the long-press menu
 * reads, and then opens the picture viewer.
 */
package com.pelrelin.app;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final PictureBrowser browser;

    ItemClickListener(PictureBrowser pictureBrowser) {
        this.browser = pictureBrowser;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.browser.currentIndex = position;
        PictureBrowser.openPictureView(this.browser);
    }
}
