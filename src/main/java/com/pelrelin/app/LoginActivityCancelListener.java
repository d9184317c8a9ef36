/*
 * When the attached dialog is cancelled, rebuilds the login screen by calling setupViews on the
 * given LoginActivity.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class LoginActivityCancelListener implements DialogInterface.OnCancelListener {

	final LoginActivity activity;

	LoginActivityCancelListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.setupViews();
	}
}
