/*
 * Submit-button handler for mail registration: it hides the keyboard bound to the mail field,
 * starts registration through RegisterByMail.submitRegister, and then records a register_email
 * analytics event.
 */
package com.pelrelin.account.register;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;

final class RegisterByMailSubmitListener implements View.OnClickListener {

	/**
	 * 注册Activity
	 */
	final RegisterByMail activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            ：RegisterByMail类对象
	 */
	RegisterByMailSubmitListener(RegisterByMail activity) {
		this.activity = activity;
	}

	/**
	 * 提交按键的点击处理
	 */
	@Override
	public final void onClick(View v) {

		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive())
			imm.hideSoftInputFromWindow(activity.mailEdit
					.getWindowToken(), 0);
		// 获取邮箱信息
		RegisterByMail.submitRegister(activity);
		// The event is recorded after submitRegister returns, whatever that method decided.
		MobclickAgent.onEvent(activity, "register_email");
	}
}
