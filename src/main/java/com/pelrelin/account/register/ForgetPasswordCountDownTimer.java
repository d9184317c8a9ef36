/*
 * Runs a 60-second countdown for the get-verify-code button on ForgetPasswordByPhone, ticking once
 * per second. Each tick disables the button and shows the seconds left, and finishing restores its
 * enabled look and label.
 */
package com.pelrelin.account.register;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.pelrelin.account.DrawableRes;
import com.pelrelin.account.StringRes;

/**
 * 获取验证码按键的60秒倒计时
 */
final class ForgetPasswordCountDownTimer extends CountDownTimer {

	final ForgetPasswordByPhone phone;

	public ForgetPasswordCountDownTimer(ForgetPasswordByPhone phone,
			long millisInFuture, long countDownInterval) {
		// Duration and interval are fixed here at 60000 ms and 1000 ms.
		super(60000, 1000);
		this.phone = phone;
	}

	@Override
	public final void onFinish() {
		phone.getCodeButton.setText(phone.getString(StringRes.get_verify_code));
		phone.getCodeButton.setTextColor(Color.WHITE);
		phone.getCodeButton.setBackgroundResource(DrawableRes.button_enabled_bg);
		phone.getCodeButton.setClickable(true);
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		phone.getCodeButton.setClickable(false);
		phone.getCodeButton.setTextColor(Color.BLACK);
		phone.getCodeButton.setBackgroundResource(DrawableRes.button_disabled_bg);
		// Integer division drops the fraction, e.g. 59400 ms left shows 59 followed by the seconds
		// suffix.
		phone.getCodeButton.setText((millisUntilFinished / 1000)
				+ phone.getString(StringRes.seconds_suffix));
	}
}
