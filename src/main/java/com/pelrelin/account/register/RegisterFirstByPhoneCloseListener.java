/*
 * Dialog button listener on the first phone registration step; it only dismisses its dialog and
 * keeps RegisterFirstByPhone open.
 */
package com.pelrelin.account.register;

import android.content.DialogInterface;

final class RegisterFirstByPhoneCloseListener implements DialogInterface.OnClickListener {

	/**
	 * RegisterFirstByPhone类对象
	 */
	final RegisterFirstByPhone activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            ：RegisterFirstByPhone类对象
	 */
	RegisterFirstByPhoneCloseListener(RegisterFirstByPhone activity) {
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
