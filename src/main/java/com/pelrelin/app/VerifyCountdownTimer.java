/*
 * Sixty-second countdown for the verification code button. Each one-second tick disables the
 * button, greys it and shows the seconds left. On finish, the button is enabled again with its
 * normal look and label.
 */
package com.pelrelin.app;

import android.os.CountDownTimer;

final class VerifyCountdownTimer extends CountDownTimer {

	final UnBindBox box;

	public VerifyCountdownTimer(UnBindBox unbindbox, long l, long l2) {
		// Both duration arguments are ignored; the total is fixed at 60000 ms, with 1000 ms ticks.
		super(60000L, 1000L);
		box = unbindbox;
	}

	@Override
	public final void onFinish() {
		box.verifyCodeButton.setText(box
				.getString(R.string.account_get_verification_code));
		box.verifyCodeButton
				.setBackgroundResource(R.drawable.account_botton_normal);
		box.verifyCodeButton.setTextColor(0xffffffff);
		box.verifyCodeButton.setClickable(true);
	}

	@Override
	public final void onTick(long l) {
		box.verifyCodeButton.setClickable(false);
		box.verifyCodeButton.setTextColor(0xff000000);
		box.verifyCodeButton
				.setBackgroundResource(R.drawable.account_botton_gray);
		// l is the milliseconds remaining, truncated to seconds: 59400 shows as 59.
		box.verifyCodeButton.setText((new StringBuilder(String.valueOf(l / 1000L)))
				.append(box.getString(R.string.account_time_counter)).toString());
	}
}
