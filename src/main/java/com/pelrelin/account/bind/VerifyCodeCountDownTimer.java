/*
 * Drives the resend cooldown of BindByPhone's send-code button: each tick disables the button and
 * shows the remaining seconds, and finishing restores the enabled look. The countdown always lasts
 * 60000 ms with 1000 ms ticks.
 */
package com.pelrelin.account.bind;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.pelrelin.account.DrawableRes;
import com.pelrelin.account.StringRes;

final class VerifyCodeCountDownTimer extends CountDownTimer {
    final BindByPhone activity;

    public VerifyCodeCountDownTimer(BindByPhone activity, long millisInFuture, long countDownInterval) {
        super(60000, 1000);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        activity.sendCodeButton.setText(activity.getString(StringRes.sendVerifyCode));
        activity.sendCodeButton.setBackgroundResource(DrawableRes.buttonBackground);
        activity.sendCodeButton.setTextColor(Color.WHITE);
        activity.sendCodeButton.setClickable(true);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        activity.sendCodeButton.setClickable(false);
        activity.sendCodeButton.setBackgroundResource(DrawableRes.buttonDisabledBackground);
        activity.sendCodeButton.setTextColor(Color.BLACK);
        // Example: with 42500 ms left, integer division gives 42, which is concatenated with the
        // seconds suffix string.
        activity.sendCodeButton.setText(millisUntilFinished / 1000 + activity.getString(StringRes.secondsSuffix));
    }
}
