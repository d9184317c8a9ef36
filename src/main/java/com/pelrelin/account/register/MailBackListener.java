/*
 * Back-button click listener that finishes ForgetPasswordByMail, closing the mail reset screen.
 */
package com.pelrelin.account.register;

import android.view.View;

final class MailBackListener implements View.OnClickListener {

    final ForgetPasswordByMail activity;

	MailBackListener(ForgetPasswordByMail forgetPasswordByMail) {
        activity = forgetPasswordByMail;
    }

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
