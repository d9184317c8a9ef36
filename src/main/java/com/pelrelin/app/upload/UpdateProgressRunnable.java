/*
 * Re-sends progress for the current upload once a second while the queue runs, and sets paused
 * while its loop is alive so UploadQueueRunnable does not start a second copy.
 */
package com.pelrelin.app.upload;

final class UpdateProgressRunnable implements Runnable {
	final UploadManager manager;

	UpdateProgressRunnable(UploadManager manager) {
		this.manager=manager;
	}

	@Override
	public final void run() {
		this.manager.paused=true;
		// The condition is checked once per pass, so stopping through queueRunning or notifyMode
		// 100 can take up to a second.
		while(this.manager.queueRunning && UploadManager.notifyMode != 100) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(this.manager.currentTask!=null){
				this.manager.notifyProgress(this.manager.currentTask, this.manager.taskIndex, UploadManager.notifyMode);
			}
		}
		this.manager.paused=false;
	}
}
