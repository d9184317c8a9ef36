/*
 * Click listener that retries by calling SwitchUser.login again.
 */
package com.pelrelin.app;

import android.view.View;

final class SwitchUserRetryListener implements android.view.View.OnClickListener {

	final SwitchUser user;

	SwitchUserRetryListener(SwitchUser switchuser) {
		user = switchuser;
	}

	@Override
	public final void onClick(View view) {
		user.login();
	}
}
