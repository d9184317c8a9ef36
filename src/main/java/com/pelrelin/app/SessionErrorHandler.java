/*
 * On message 1, treats msg.obj as a Context, shows a long toast about the account error, and
 * starts LoginActivity. FLAG_ACTIVITY_NEW_TASK is required when that context is not an Activity.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SessionErrorHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			final Context context = (Context) msg.obj;
			Toast.makeText(context,
					R.string.error_server_session_account_error,
					Toast.LENGTH_LONG).show();
			Intent activity = new Intent();
			activity.setClass(context, LoginActivity.class);
			activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(activity);
			break;
		}
		super.handleMessage(msg);
	}
}
