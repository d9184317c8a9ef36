/*
 * Dialog button listener that dismisses the dialog and resets the phone form. It clears the phone
 * input and restores the send-code button to the same enabled text, background, colour and
 * clickable state that VerifyCodeCountDownTimer.onFinish sets.
 */
package com.pelrelin.account.bind;

import android.content.DialogInterface;
import android.graphics.Color;

import com.pelrelin.account.DrawableRes;
import com.pelrelin.account.StringRes;

final class ResetPhoneClickListener implements DialogInterface.OnClickListener {
    final BindByPhone activity;

    ResetPhoneClickListener(BindByPhone activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Each view is null-checked, so the reset still runs when either view has not been set.
        if (null != activity.phoneInput) {
            activity.phoneInput.setText("");
        }
        if (null != activity.sendCodeButton) {
            activity.sendCodeButton.setText(activity.getString(StringRes.sendVerifyCode));
            activity.sendCodeButton.setBackgroundResource(DrawableRes.buttonBackground);
            activity.sendCodeButton.setTextColor(Color.WHITE);
            activity.sendCodeButton.setClickable(true);
        }
    }
}
