/*
 * Opens ForgetPasswordByMail from the phone reset screen for a result. The forget_password_by_mail
 * layout id doubles as the request code, so the result comes back tagged with it.
 */
package com.pelrelin.account.register;

import android.content.Intent;
import android.view.View;

import com.pelrelin.account.LayoutIds;

final class OpenMailRegisterListener implements View.OnClickListener {

	final ForgetPasswordByPhone activity;

	OpenMailRegisterListener(ForgetPasswordByPhone activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent i = new Intent(activity,ForgetPasswordByMail.class);
		activity.startActivityForResult(i, LayoutIds.forget_password_by_mail);
	}
}
