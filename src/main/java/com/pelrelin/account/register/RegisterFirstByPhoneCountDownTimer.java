/*
 * Locks the send-code button on RegisterFirstByPhone for 60 seconds after a code is sent. Each
 * one-second tick keeps the button unclickable, with a disabled background and a label showing the
 * whole seconds left. Finishing restores the white text, enabled background, get-code label and
 * clickability. RegisterFirstByPhoneHandler starts this timer when a code request succeeds.
 */
package com.pelrelin.account.register;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.pelrelin.account.DrawableRes;
import com.pelrelin.account.StringRes;

/**
 * 发送验证码按键的60秒倒计时
 * 
 */
final class RegisterFirstByPhoneCountDownTimer extends CountDownTimer {

	/**
	 * RegisterFirstByPhone类对象
	 */
	final RegisterFirstByPhone phone;

	/**
	 * 构造方法
	 * 
	 * @param phone
	 *            ：RegisterFirstByPhone类对象
	 * @param millisInFuture
	 *            ：60秒
	 * @param countDownInterval
	 *            ：每秒秒数
	 */
	public RegisterFirstByPhoneCountDownTimer(RegisterFirstByPhone phone,
			long millisInFuture, long countDownInterval) {
		super(60 * 1000, 1000);
		this.phone = phone;
	}

	/**
	 * 60秒后按键图片恢复到初始情况
	 */
	@Override
	public final void onFinish() {
		phone.sendCodeButton.setText(phone
				.getString(StringRes.get_verify_code));
		phone.sendCodeButton.setTextColor(Color.WHITE);
		phone.sendCodeButton
				.setBackgroundResource(DrawableRes.button_enabled_bg);
		phone.sendCodeButton.setClickable(true);
	}

	/**
	 * 每秒改变按键的图片及文字
	 * 
	 * @param millisUntilFinished
	 *            :毫秒
	 */
	@Override
	public final void onTick(long millisUntilFinished) {
		phone.sendCodeButton.setClickable(false);
		phone.sendCodeButton.setTextColor(Color.BLACK);
		phone.sendCodeButton
				.setBackgroundResource(DrawableRes.button_disabled_bg);
		// The long quotient is concatenated first, e.g. 42999 ms gives 42 followed by the suffix
		// text.
		phone.sendCodeButton.setText(millisUntilFinished / 1000
				+ phone.getString(StringRes.seconds_suffix));
	}
}
