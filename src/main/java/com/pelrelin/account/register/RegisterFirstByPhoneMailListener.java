/*
 * Switches from phone registration to mail registration by starting RegisterByMail and finishing
 * the current activity, so Back from the mail screen does not return to the phone screen.
 */
package com.pelrelin.account.register;

import android.content.Intent;
import android.view.View;

/**
 * 切换到邮箱注册的监听
 * 
 */
final class RegisterFirstByPhoneMailListener implements View.OnClickListener {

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
	RegisterFirstByPhoneMailListener(RegisterFirstByPhone activity) {
		this.activity = activity;
	}

	/**
	 * 打开邮箱注册页面并关闭当前页面
	 */
	public final void onClick(View v) {
		Intent intent = new Intent(activity, RegisterByMail.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
