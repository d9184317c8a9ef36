/*
 * Send-code button handler: it hides the soft keyboard bound to the phone field's window, then
 * calls RegisterFirstByPhone.sendVerifyCode with the activity to request a code.
 */
package com.pelrelin.account.register;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 发送验证码按键的监听
 * 
 */
final class RegisterFirstByPhoneSubmitListener implements View.OnClickListener {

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
	RegisterFirstByPhoneSubmitListener(RegisterFirstByPhone activity) {
		this.activity = activity;
	}

	/**
	 * 隐藏软键盘并发送验证码
	 */
	public final void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when an input method is in use.
		if (imm.isActive())
			imm.hideSoftInputFromWindow(activity.phoneEdit
					.getWindowToken(), 0);

		RegisterFirstByPhone.sendVerifyCode(activity);
	}
}
