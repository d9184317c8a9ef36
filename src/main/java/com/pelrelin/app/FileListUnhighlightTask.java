/*
 * Ends a row highlight by sending message 3, with the highlighted view as its payload, to the
 * activity.
 */
package com.pelrelin.app;

import android.view.View;

import java.util.TimerTask;

final class FileListUnhighlightTask extends TimerTask {

	final FileListHighlightRunnable highlightRunnable;
	private final View view;

	FileListUnhighlightTask(FileListHighlightRunnable filelisthighlightrunnable, View view1) {
		highlightRunnable = filelisthighlightrunnable;
		view = view1;
	}

	public final void run() {
		// Runs on the timer thread and does not touch the view itself; it only passes it to
		// sendHandlerMessage.
		highlightRunnable.activity.sendHandlerMessage(3, view);
	}
}
