/*
 * Highlights one list row by its adapter position, then schedules a task that resets it after 3000
 * ms.
 */
package com.pelrelin.app;

import android.view.View;

import java.util.Timer;

final class HighlightRunnable implements Runnable {

	final ImageFileListHandler handler;

	private final int position;

	HighlightRunnable(ImageFileListHandler handler, int position) {
		this.handler = handler;
		this.position = position;
	}

	@Override
	public final void run() {
		// Children are indexed from the first visible row: position 12 with row 9 on top gives
		// child 3. An off-screen row yields null, so it gets no highlight.
		View child = this.handler.fileList.getListView().getChildAt(this.position - this.handler.fileList.getListView().getFirstVisiblePosition());

		if (child != null) {
			child.setBackgroundResource(R.drawable.list_bg_p);
			new Timer().schedule(new ImageFileListHighlightResetTask(this, child), 3000L);
		}
	}
}
