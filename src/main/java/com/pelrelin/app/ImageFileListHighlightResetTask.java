/*
 * Clears a row's highlight once its Timer fires by sending message 3 with the row view through the
 * handler held in the HighlightRunnable.
 */
package com.pelrelin.app;

import android.view.View;

import java.util.TimerTask;

final class ImageFileListHighlightResetTask extends TimerTask {

	final HighlightRunnable runnable;

	/**
	 * The row whose background is reset, captured when the task is scheduled.
	 */
	private final View view;

	ImageFileListHighlightResetTask(HighlightRunnable runnable, View view) {
		this.runnable = runnable;
		this.view = view;
	}

	@Override
	public final void run() {
		// Runs on the Timer thread, so the view reset goes through handler message 3.
		this.runnable.handler.fileList.sendHandlerMessage(3, this.view);
	}
}
