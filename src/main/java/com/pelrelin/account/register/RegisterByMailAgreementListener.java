/*
 * Click listener that opens the UserAgreement screen from the mail registration page.
 * RegisterByMail is not finished, so it stays on the back stack.
 */
package com.pelrelin.account.register;

import android.content.Intent;
import android.view.View;

import com.pelrelin.account.setting.UserAgreement;

final class RegisterByMailAgreementListener implements View.OnClickListener {

	final RegisterByMail activity;

	RegisterByMailAgreementListener(RegisterByMail activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity.context, UserAgreement.class);
		activity.startActivity(intent);
	}
}
