/*
 * Carries out UploadTaskThread's requests on the thread whose Looper was current when
 * UploadTaskThread was built. Code 1 updates the progress dialog, and 2 ends the run and calls
 * selector.finish(). Code 3 shows the cover dialog, 4 the recover dialog and 11 an error. Dialogs
 * are skipped once the selector is finishing.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class UploadTaskHandler extends Handler {
	final UploadTaskThread	task;

	UploadTaskHandler(UploadTaskThread task) {
		this.task = task;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if ((this.task.selector.progressDialog != null) && (this.task.selector.progressDialog.isShowing())) {
				// arg1 is the count of entries handled before this one; obj is the formatted
				// adding message.
				this.task.selector.progressDialog.setProgress(msg.arg1);
				this.task.selector.progressDialog.setMessage(msg.obj.toString());
			}

			break;
		case 2:
			if ((task.selector.progressDialog != null) && (task.selector.progressDialog.isShowing())) {
				String finshTitle = task.selector.getString(R.string.image_selector_adding_finish);
				task.selector.progressDialog.setMessage(finshTitle);

				// Progress is set to the task count, the dialog's maximum, just before it is
				// dismissed.
				task.selector.progressDialog.setProgress(this.task.uploadTasks.size());
				task.selector.progressDialog.dismiss();
			}
			task.selector.finish();
			break;
		case 3:
			if (!task.selector.finishing) {
				AlertDialog.Builder b = new AlertDialog.Builder(task.selector);
				b.setTitle(R.string.image_selector_cover_title);
				b.setMessage(msg.obj.toString());
				b.setPositiveButton(R.string.image_selector_cover_yes, new CoverYesListener(task));
				b.setNeutralButton(R.string.image_selector_cover_all, new CoverAllListener(task));
				b.setNegativeButton(R.string.image_selector_cover_no, new CoverNoListener(task));
				// Every button and cancelling all notify selector.lock, so a thread waiting on the
				// answer resumes however the dialog closes.
				b.setOnCancelListener(new CoverCancelListener(task));
				b.create().show();
			}
			break;
		case 4:
			if (!task.selector.finishing) {
				ImageSelector.showRecoverDialog(task.selector, msg.obj.toString());
			}
			break;

		case 11:
			if (!task.selector.finishing) {
				AlertDialog.Builder b = new AlertDialog.Builder(task.selector);
				b.setTitle(R.string.alt_error_tiltle);
				b.setMessage(msg.obj.toString());
				// The dialog can only close through OK, whose AlertOkListener wakes the waiting
				// upload thread.
				b.setCancelable(false);
				b.setPositiveButton(R.string.alt_define, new AlertOkListener(task));
				b.create().show();
			}
			break;
		}
	}
}
