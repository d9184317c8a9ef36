/*
 * Each time the timer runs it, sends message 0 with a null payload through the list's
 * sendHandlerMessage.
 */
package com.pelrelin.app;

import java.util.TimerTask;

final class ReloadTimerTask extends TimerTask {

	final ImageFileList fileList;

	ReloadTimerTask(ImageFileList list) {
		this.fileList = list;
	}

	@Override
	public final void run() {
		this.fileList.sendHandlerMessage(0, null);
	}
}
