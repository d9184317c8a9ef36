/*
 * When the user cancels the login progress dialog, this listener cancels the running LoginTask, if
 * there is one. AuthenticatorActivity.attemptLogin installs it on that dialog.
 */
package com.pelrelin.account.authenticator;

import android.content.DialogInterface;
import android.util.Log;

final class AuthCancelListener implements DialogInterface.OnCancelListener {
	final AuthenticatorActivity activity;
	
	AuthCancelListener(AuthenticatorActivity activity) {
		this.activity = activity;
	}
	
	public final void onCancel(DialogInterface dialog) {
        Log.i("AuthenticatorActivity", "user cancelling authentication");
        // authTask is null when no login is running, or after a result or cancel callback has
        // cleared it.
        if (activity.authTask != null) {
        	activity.authTask.cancel(true);
        }
	}
}
