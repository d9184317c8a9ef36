/*
 * On each timer run, sends message 0 with no payload to the activity.
 */
package com.pelrelin.app;

import java.util.TimerTask;

final class FileListTimerTask extends TimerTask{

	final FileList activity;

	FileListTimerTask(FileList filelist) {
		activity = filelist;
	}

	public final void run() {
		activity.sendHandlerMessage(0, null);
	}
}
