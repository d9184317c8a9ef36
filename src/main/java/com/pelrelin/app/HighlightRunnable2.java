/*
 * Gives the adapter's cached row the list_bg_p background and schedules HighlightResetTask3 to
 * post that view as message 3 after 3000 ms. If no row is cached, nothing happens.
 */
package com.pelrelin.app;

import android.view.View;

import java.util.Timer;

final class HighlightRunnable2 implements Runnable {

    HighlightRunnable2(ImageFileList fileList) {
        this.fileList = fileList;
    }

    final ImageFileList fileList;

    @Override
    public final void run() {
        View v = fileList.fileAdapter.getCachedView();
        if (v != null) {
            v.setBackgroundResource(R.drawable.list_bg_p);
            new Timer().schedule(new HighlightResetTask3(this, v), 3000);
        }
    }

}
