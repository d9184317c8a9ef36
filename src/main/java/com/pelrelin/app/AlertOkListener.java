/*
 * Answers OK on the message-11 error dialog: it sets the selector's active flag, then wakes every
 * thread blocked on selector.lock.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class AlertOkListener implements DialogInterface.OnClickListener {
	final UploadTaskThread	task;

	AlertOkListener(UploadTaskThread task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.task.selector.active = true;
		synchronized (this.task.selector.lock) {
			this.task.selector.lock.notifyAll();
		}
	}
}
