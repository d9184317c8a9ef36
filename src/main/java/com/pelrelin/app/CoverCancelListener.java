/*
 * Runs when the cover dialog is cancelled and wakes every thread blocked on selector.lock, so a
 * waiter is not left blocked.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class CoverCancelListener implements DialogInterface.OnCancelListener {
	final UploadTaskThread	task;

	CoverCancelListener(UploadTaskThread task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		synchronized (this.task.selector.lock) {
			this.task.selector.lock.notifyAll();
		}
	}
}
