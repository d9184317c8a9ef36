/*
 * Forwards each "upload_review_action" broadcast to FileList's handler as message 11, with the
 * intent's extras as its data, so the list screen handles it on the handler's thread; other
 * actions are ignored.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class FileList$MyBroadcastReceiver extends BroadcastReceiver {
	final FileList activity;

	public FileList$MyBroadcastReceiver(FileList fileList) {
		this.activity = fileList;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("upload_review_action")) {
			Message message = new Message();
			message.setData(intent.getExtras());
			message.what = 11;
			this.activity.handler.sendMessage(message);
		}
	}
}
