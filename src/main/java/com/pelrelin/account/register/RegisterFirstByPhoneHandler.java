/*
 * Reacts on the main thread to results for the first phone registration step, keyed by msg.what. 0
 * starts the countdown, saves the registration info and tells the user the code was sent. 1 shows
 * the String in obj as an error. 10 passes the activity's mobile and verifyCode to
 * RegisterSecondByPhone and finishes this step. Other values are ignored.
 */
package com.pelrelin.account.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelrelin.account.StringRes;

/**
 * RegisterFirstByPhone的Handler处理类
 * 
 */
final class RegisterFirstByPhoneHandler extends Handler {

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
	RegisterFirstByPhoneHandler(RegisterFirstByPhone activity) {
		this.activity = activity;
	}

	/**
	 * 接受handler信息，并根据信息进行相应的操作
	 * 
	 * @param msg
	 *            ：msg
	 */
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.countDownTimer.start();
			activity.saveRegisterInfo();
			// 发得验证码信息
			RegisterFirstByPhone.showTipDialog(activity, activity.getString(StringRes.verify_code_sent));
			break;
		case 1:
			// 获取错误的信息
			String errorString = (String) msg.obj;

			RegisterFirstByPhone.showMessageDialog(activity, errorString);
			break;
		case 10:
			// 发送验证码成功
			Intent intent = new Intent();
			intent.putExtra("mobile", activity.mobile);

			intent.putExtra("verifyCode", activity.verifyCode);
			intent.setClass(activity.context, RegisterSecondByPhone.class);
			activity.startActivity(intent);
			// Finishing removes the first step from the back stack, so Back from the second step
			// does not return here.
			activity.finish();
			break;
		default:
			break;
		}
	}
}
