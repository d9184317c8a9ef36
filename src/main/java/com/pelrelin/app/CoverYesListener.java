/*
 * Answers the cover dialog's yes button by waking every thread blocked on selector.lock. It
 * changes no other state.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class CoverYesListener implements DialogInterface.OnClickListener {
	final UploadTaskThread	task;

	CoverYesListener(UploadTaskThread task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		synchronized (this.task.selector.lock) {
			this.task.selector.lock.notifyAll();
		}
	}
}
