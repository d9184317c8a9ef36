/*
 * Queues the selected images with the selector's uploadManager on a background thread, one map
 * entry per pass, and reports through UploadTaskHandler. For a file that is too large, or one with
 * an unfinished task, it posts a dialog message and blocks on selector.lock until a listener calls
 * notifyAll. cancel(), or a progress dialog that is not showing, stops the loop.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.app.adapter.SelectedImage;
import com.pelrelin.app.connection.PenetrateManager;
import com.pelrelin.app.upload.UploadRequest;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import share.system.AppLog;

final class UploadTaskThread extends Thread {

	private boolean	cancelled;

	final ImageSelector	selector;
	final Map			uploadTasks;
	/**
	 * A field initializer builds this handler, so it binds to the Looper of the thread that
	 * constructs this object.
	 */
	private Handler	handler	= new UploadTaskHandler(this);

	public UploadTaskThread(ImageSelector selector, Map tasks) {
		super();
		this.selector = selector;
		this.uploadTasks = tasks;
		this.cancelled = false;
	}

	public final void cancel() {
		this.cancelled = true;
		// interrupt() ends a pending lock.wait(). The empty catch lets the loop go on and stop at
		// its next cancelled check.
		this.interrupt();
		this.handler.sendEmptyMessage(2);
	}

	@Override
	public final void run() {
		AppLog.info("ImageSelector", "Start add upload task.");

		int size = this.uploadTasks.size();

		Iterator i = null;
		// Without a visible progress dialog nothing is queued and no message 2 is posted.
		if ((this.selector.progressDialog == null) || (!this.selector.progressDialog.isShowing())) {
			return;
		}
		this.selector.progressDialog.setMax(size);
		String addingFormat = this.selector.getResources().getString(R.string.image_selector_adding);
		i = this.uploadTasks.entrySet().iterator();

		int order = 0;

		while (i.hasNext()) {
			if (this.cancelled) {
				break;
			}

			if ((this.selector.progressDialog == null) || (!this.selector.progressDialog.isShowing())) {
				break;
			}

			// active is cleared for each entry. If something sets it again before the check below,
			// the entry is skipped without a request.
			this.selector.active = false;

			Map.Entry entry = (Map.Entry) i.next();
			SelectedImage photo = (SelectedImage) entry.getValue();

			String fileName = photo.name;

			String remoteFile = this.selector.uploadDir + "/" + fileName;

			String localFile = photo.path;

			Message msg = new Message();
			msg.what = 1;
			// For example, the third entry reports 2.
			msg.arg1 = order;
			msg.obj = String.format(addingFormat, new Object[] { fileName });
			this.handler.sendMessage(msg);

			int p = PenetrateManager.getPenetrateState();
			if (p == 0) {
				if (new File(localFile).exists()) {
					long size2 = new File(localFile).length();
					// This check runs only when getPenetrateState() returns 0. A file longer than
					// 31457280 bytes is skipped once the dialog is answered; one of exactly that
					// size goes on.
					if (size2 > 31457280L) {
						Message msg2 = new Message();
						msg2.what = 11;
						msg2.obj = this.selector.getResources().getString(R.string.limit_upload_max_size);
						this.handler.sendMessage(msg2);
						synchronized (this.selector.lock) {
							try {
								this.selector.lock.wait();
							} catch (InterruptedException e) {}

							order++;
						}
						continue;
					}
				}
			}

			if (this.selector.active) {
				order++;
				continue;
			}
			UploadRequest r = new UploadRequest(this.selector, fileName, remoteFile, localFile, this.selector.uploadDir, this.selector.uploadDirName);

			// A new file has no task, so the inner test fails and add() queues it. A recovering
			// file with an unfinished task is retried instead.
			if ((this.selector.recovering) || (!this.selector.uploadManager.hasTask(r)) || (this.selector.uploadManager.isFinished(r))) {
				if (((this.selector.uploading) || (this.selector.recovering)) && (this.selector.uploadManager.hasTask(r)) && (!this.selector.uploadManager.isFinished(r))) {
					this.selector.uploadManager.retry(this.selector.uploadManager.find(r));
				} else {
					this.selector.uploadManager.add(r);
				}
			} else {
				// An unfinished task exists. Unless recovering, the thread waits for the recover
				// dialog, then retries the task if uploading or recovering is set, and otherwise
				// adds the request.
				if (!this.selector.recovering) {
					Message msg3 = new Message();
					msg3.what = 4;
					msg3.obj = String.format(this.selector.getResources().getString(R.string.image_selector_recover_upload_task), new Object[] { fileName });
					this.handler.sendMessage(msg3);
					synchronized (this.selector.lock) {
						try {
							this.selector.lock.wait();
						} catch (InterruptedException e) {}
					}
				}
				if (((this.selector.uploading) || (this.selector.recovering)) && (this.selector.uploadManager.hasTask(r)) && (!this.selector.uploadManager.isFinished(r))) {
					this.selector.uploadManager.retry(this.selector.uploadManager.find(r));
				} else {
					this.selector.uploadManager.add(r);
				}

			}

			order++;
		}
		this.handler.sendEmptyMessage(2);
		AppLog.info("ImageSelector", "Add upload task finish.");
	}

	
}
