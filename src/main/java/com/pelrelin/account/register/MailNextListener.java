/*
 * On click, hides the soft keyboard and reads the trimmed mail address. If the activity's
 * validateMail accepts it, starts ForgetPasswordByMailVerifyCode with the address as the "mail"
 * extra and finishes this screen.
 */
package com.pelrelin.account.register;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class MailNextListener implements View.OnClickListener {

    final ForgetPasswordByMail activity;

	MailNextListener(ForgetPasswordByMail forgetPasswordByMail) {
        activity = forgetPasswordByMail;
    }

	@Override
	public final void onClick(View view) {
		// 隐藏虚拟键盘
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(activity.mailInput.getWindowToken(), 0);
		}

		String mail = activity.mailInput.getText().toString().trim();
		if (mail != null) {
			if (activity.validateMail(mail)) {
				Intent nextIntent = new Intent();
				nextIntent.putExtra("mail", mail);
				nextIntent.setClass(activity.context, ForgetPasswordByMailVerifyCode.class);
				activity.startActivity(nextIntent);
				activity.finish();
			}
		}
	}

}
