/*
 * Exit button of the RegisterByMail leave prompt. It dismisses the prompt before finishing the
 * activity, so the dialog is not left attached to a finishing window.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

/**
 * RegisterByMail界面中退出提示弹出框的退出监听处理
 */
final class RegisterByMailExitListener implements DialogInterface.OnClickListener {

	/**
	 * RegisterByMail类对象
	 */
	final RegisterByMail activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            ：RegisterByMail类对象
	 */
	RegisterByMailExitListener(RegisterByMail activity) {
		this.activity = activity;
	}

	/**
	 * 退出该Activity处理
	 */
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		activity.finish();
	}
}
