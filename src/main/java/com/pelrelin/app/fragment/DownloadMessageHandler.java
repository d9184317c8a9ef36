/*
 * Handler that turns every message for the download manage page into one refreshList call.
 */
package com.pelrelin.app.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 0 repaints the progress, any higher code means a state change or a new task.
 */
final class DownloadMessageHandler extends Handler {
	final DownloadManageFragment fragment;
	private final View view;

	DownloadMessageHandler(DownloadManageFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public final void handleMessage(Message message) {
		// Only a positive code passes true, so 0 and any negative code both take the progress-only
		// path.
		this.fragment.refreshList(message.what > 0);
	}
}
