/*
 * Dialog button listener for RegisterByMail that dismisses only its own dialog; the registration
 * page stays open.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class RegisterByMailDismissListener implements DialogInterface.OnClickListener {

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
	RegisterByMailDismissListener(RegisterByMail activity) {
		this.activity = activity;
	}

	/**
	 * 关闭对话框
	 */
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
