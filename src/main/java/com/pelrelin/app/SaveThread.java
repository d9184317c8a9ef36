/*
 * Loads the file list with true on a worker thread that has its own looper, then keeps that looper
 * running.
 */
package com.pelrelin.app;

import android.os.Looper;

final class SaveThread extends Thread {

	final SaveConfirmListener listener;

	SaveThread(SaveConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		Looper.prepare();

		this.listener.handler.fileList.loadFileList(true);

		Looper.loop();
	}
}
