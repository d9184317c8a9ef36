/*
 * Dialog button handler that closes the whole AuthenticatorActivity. It is used by the
 * server-error dialog from onAuthenticationResult2.
 */
package com.pelrelin.account.authenticator;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	final AuthenticatorActivity activity;
    
	FinishOnClickListener(AuthenticatorActivity authenticatorActivity) {
		this.activity = authenticatorActivity;
	}

    public final void onClick(DialogInterface dialog, int which) {
    	activity.finish();
	}
}
