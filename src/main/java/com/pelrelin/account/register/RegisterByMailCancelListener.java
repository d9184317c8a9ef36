/*
 * Dismisses the mail registration progress dialog when it is cancelled and marks any pending
 * registration as cancelled.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

/**
 * RegisterByMail中注册进度dialog的取消监听
 * 
 */
final class RegisterByMailCancelListener implements DialogInterface.OnCancelListener {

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
	RegisterByMailCancelListener(RegisterByMail activity) {
		this.activity = activity;
	}

	/**
	 * 取消dialog的处理
	 * 
	 * @param dialog
	 *            :弹出的dialog
	 */
	public final void onCancel(DialogInterface dialog) {
		activity.progressDialog.dismiss();
		if (activity.registerTask != null) {
			// RegisterByMailThread reads this flag only before its request starts, and resets it
			// to false when it finishes.
			activity.cancelled = true;
			activity.registerTask = null;
		}
	}
}
