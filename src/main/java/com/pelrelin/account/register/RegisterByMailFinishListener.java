/*
 * Click listener for the title bar's cancel button on the mail registration page; it finishes the
 * activity without asking for confirmation.
 */
package com.pelrelin.account.register;

import android.view.View;

/**
 * 标题栏左侧取消按键的监听
 * 
 */
final class RegisterByMailFinishListener implements View.OnClickListener {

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
	RegisterByMailFinishListener(RegisterByMail activity) {
		this.activity = activity;
	}

	/**
	 * 左侧取消键点击的执行 关闭当前页面
	 */
	public final void onClick(View v) {
		activity.finish();
	}
}
