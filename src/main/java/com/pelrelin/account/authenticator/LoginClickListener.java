/*
 * Click handler for the login button. It delegates entirely to AuthenticatorActivity.attemptLogin,
 * which validates the input and starts the login task.
 */
package com.pelrelin.account.authenticator;

import android.view.View;

final class LoginClickListener implements View.OnClickListener{
	final AuthenticatorActivity activity;
    
	LoginClickListener(AuthenticatorActivity authenticatorActivity) {
		this.activity = authenticatorActivity;
	}

    public final void onClick(View view) {
    	activity.attemptLogin();
	}
}
