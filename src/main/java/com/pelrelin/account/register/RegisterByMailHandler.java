/*
 * Receives the mail registration outcome on the main thread: what 0 shows the notice dialog, what
 * 1 shows the error dialog with the String carried in obj, and other codes are ignored.
 */
package com.pelrelin.account.register;

import android.os.Handler;
import android.os.Message;

final class RegisterByMailHandler extends Handler {

	/**
	 * RegisterByMail类对象
	 */
	final RegisterByMail activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            ：RegisterByMail类对象
	 */
	RegisterByMailHandler(RegisterByMail activity) {
		this.activity = activity;
	}

	/**
	 * 处理消息
	 * 
	 * @param msg
	 *            ：msg
	 */
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			RegisterByMail.showNoticeDialog(activity);
			break;
		case 1:
			String errorString = (String) msg.obj;
			RegisterByMail.showMessageDialog(activity, errorString);
			break;
		default:
			break;
		}
	}
}
