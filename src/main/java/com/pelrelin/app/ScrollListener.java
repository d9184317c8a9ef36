/*
 * Frees grid items outside the visible window on every scroll callback, so only the shown
 * positions keep their bitmaps.
 */
package com.pelrelin.app;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
    /**
     * Bitmap count read once from the adapter when the listener is built, so gridAdapter must
     * already exist; the upper recycling bound stays at this count minus one.
     */
    int lastCount;
    final PictureBrowser browser;

    ScrollListener(PictureBrowser pictureBrowser) {
        this.browser = pictureBrowser;
        this.lastCount = pictureBrowser.gridAdapter.getBitmapCount();
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int firstVisible = view.getFirstVisiblePosition();
        int lastVisible = view.getLastVisiblePosition();
        // release the items outside the visible range
        this.browser.gridAdapter.recycleRange(0, firstVisible);
        // Example: with positions 4 to 11 visible and lastCount 30, the calls receive (0, 4) and
        // (12, 29).
        this.browser.gridAdapter.recycleRange(lastVisible + 1, this.lastCount - 1);
    }
}
