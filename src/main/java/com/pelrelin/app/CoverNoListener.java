/*
 * Answers the cover dialog's no button by waking every thread blocked on selector.lock. It changes
 * no other state.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class CoverNoListener implements DialogInterface.OnClickListener {
	final UploadTaskThread	task;

	CoverNoListener(UploadTaskThread task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		synchronized (this.task.selector.lock) {
			this.task.selector.lock.notifyAll();
		}
	}
}
