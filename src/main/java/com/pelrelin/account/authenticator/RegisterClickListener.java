/*
 * Click handler for the register link on the login screen. It opens RegisterFirstByPhone without
 * finishing the login screen, and records an analytics event on each click.
 */
package com.pelrelin.account.authenticator;

import android.content.Intent;
import android.view.View;

import com.pelrelin.account.register.RegisterFirstByPhone;

final class RegisterClickListener implements View.OnClickListener {
	final AuthenticatorActivity activity;
    
	RegisterClickListener(AuthenticatorActivity authenticatorActivity) {
		this.activity = authenticatorActivity;
	}

    public final void onClick(View v) {
		Intent intent = new Intent(activity, RegisterFirstByPhone.class);
		activity.startActivity(intent);
		com.umeng.analytics.MobclickAgent.onEvent(activity, "understand_pelrelin");
	}
}
