/*
 * Runs on its Looper's thread. For message 1 it calls onCancelled or onPostExecute with params[0],
 * then marks the task FINISHED; message 2 calls the static progress hook.
 */
package com.pelrelin.app.async.task;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {

	private ResultHandler() {
	}

	ResultHandler(byte b) {
		this();
	}

	@Override
	public final void handleMessage(Message msg) {
		TaskMessage message = (TaskMessage) msg.obj;
		switch (msg.what) {
		default:
			break;

		case 1: // '\001'
			if (message.task.cancelled.get())
				message.task.onCancelled();
			else
				message.task.onPostExecute(message.params[0]);
			message.task.status = TaskStatus.FINISHED;
			break;

		case 2: // '\002'
			BackgroundTask.onProgressUpdate();
			break;
		}
	}
}
