/*
 * Click handler for the help link on the login screen. It starts HelpDetailActivity without
 * finishing the login screen, which stays beneath it.
 */
package com.pelrelin.account.authenticator;

import android.content.Intent;
import android.view.View;

import com.pelrelin.account.register.HelpDetailActivity;

final class HelpClickListener implements View.OnClickListener{
	final AuthenticatorActivity activity;
    
	HelpClickListener(AuthenticatorActivity authenticatorActivity) {
		this.activity = authenticatorActivity;
	}

    public final void onClick(View v) {
		Intent intent = new Intent(activity, HelpDetailActivity.class);
		activity.startActivity(intent);
	}
}
