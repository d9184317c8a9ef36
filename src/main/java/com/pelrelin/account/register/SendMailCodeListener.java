/*
 * Send-button listener for ForgetPasswordByMail. If the input method is active, it hides the soft
 * keyboard from the mail field's window, then calls sendMailCode on the activity.
 */
package com.pelrelin.account.register;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SendMailCodeListener implements View.OnClickListener {

    final ForgetPasswordByMail activity;

	SendMailCodeListener(ForgetPasswordByMail forgetPasswordByMail) {
        activity = forgetPasswordByMail;
    }

	@Override
	public final void onClick(View view) {
		// 隐藏虚拟键盘
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(activity.mailInput.getWindowToken(), 0);
		}

		activity.sendMailCode();
	}

}
