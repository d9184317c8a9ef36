/*
 * Click listener that opens AuthenticatorActivity and finishes RegisterSecondByPhone, so the
 * registration screen is not left behind.
 */
package com.pelrelin.account.register;

import android.content.Intent;
import android.view.View;

import com.pelrelin.account.authenticator.AuthenticatorActivity;

final class LoginLinkListener implements View.OnClickListener {

    final RegisterSecondByPhone activity;

	LoginLinkListener(RegisterSecondByPhone secondByPhone) {
        activity = secondByPhone;
    }

	@Override
	public final void onClick(View view) {
		Intent i = new Intent();
        i.setClass(activity.context, AuthenticatorActivity.class);
        activity.startActivity(i);
        activity.finish();
	}

}
