/*
 * Timer task that hands the highlighted view to the ImageFileList handler as message 3, so the
 * view is handled where that handler runs, not on the Timer thread.
 */
package com.pelrelin.app;

import android.view.View;

import java.util.TimerTask;

final class HighlightResetTask3 extends TimerTask {

    HighlightResetTask3(HighlightRunnable2 runnable, View v) {
        parent = runnable;
        this.v = v;
    }

    final HighlightRunnable2 parent;

    private final View v;

    @Override
    public final void run() {
        parent.fileList.sendHandlerMessage(3, v);
    }
}
