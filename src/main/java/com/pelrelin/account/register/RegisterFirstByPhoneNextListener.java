/*
 * Next-step handler for phone registration: it hides the keyboard, stores the typed phone number
 * on the activity, and goes on only when RegisterFirstByPhone.validatePhone and checkVerifyCode
 * both accept. It then opens RegisterSecondByPhone with the mobile and verify code read from the
 * login_info preferences, not from the edit fields, and finishes this step.
 */
package com.pelrelin.account.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 下一步按键的监听 继续进行注册流程
 * 
 */
final class RegisterFirstByPhoneNextListener implements View.OnClickListener {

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
	RegisterFirstByPhoneNextListener(RegisterFirstByPhone activity) {
		this.activity = activity;
	}

	/**
	 * 校验手机号和验证码后跳转到注册第二个页面
	 */
	public final void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive())
			imm.hideSoftInputFromWindow(activity.codeEdit
					.getWindowToken(), 0);

		// 获取注册添加信息
		activity.mobile = activity.phoneEdit.getText().toString();
		// The && short-circuits, so the code check runs only after the phone number passes.
		if (RegisterFirstByPhone.validatePhone(activity, activity.mobile)
				&& RegisterFirstByPhone.checkVerifyCode(activity, activity.codeEdit.getText()
						.toString().trim())) {
			SharedPreferences sp = activity.context
					.getSharedPreferences("login_info",
							Context.MODE_PRIVATE);
			// Both values fall back to an empty string when nothing was stored.
			String mobile = sp.getString("registerMobile", "");
			String verifyCode = sp.getString("registerVerityCode", "");

			Intent intent = new Intent();
			intent.putExtra("mobile", mobile);
			intent.putExtra("verifyCode", verifyCode);
			intent.setClass(activity.context, RegisterSecondByPhone.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
