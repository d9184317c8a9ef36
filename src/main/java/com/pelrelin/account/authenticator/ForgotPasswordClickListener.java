/*
 * Click handler for the forgot-password link on the login screen. It opens ForgetPasswordByPhone
 * as a separate activity without finishing the login screen.
 */
package com.pelrelin.account.authenticator;

import android.content.Intent;
import android.view.View;

import com.pelrelin.account.register.ForgetPasswordByPhone;

final class ForgotPasswordClickListener implements View.OnClickListener{
	
    final AuthenticatorActivity activity;
    
	ForgotPasswordClickListener(AuthenticatorActivity authenticatorActivity) {
		this.activity = authenticatorActivity;
	}

    public final void onClick(View arg0) {   
		Intent intent = new Intent(activity, ForgetPasswordByPhone.class);
		activity.startActivity(intent);
	}
}
