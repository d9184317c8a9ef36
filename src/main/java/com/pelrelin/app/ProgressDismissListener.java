/*
 * Click listener that dismisses the Login screen's remoteDialog.
 */
package com.pelrelin.app;

import android.view.View;

final class ProgressDismissListener implements View.OnClickListener {
	final Login login;

	ProgressDismissListener(Login login) {
		this.login = login;
	}

	@Override
	public final void onClick(View v) {
		login.remoteDialog.dismiss();
	}
}
