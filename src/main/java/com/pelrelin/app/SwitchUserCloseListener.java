/*
 * Click listener that closes the SwitchUser screen by finishing it.
 */
package com.pelrelin.app;

import android.view.View;

final class SwitchUserCloseListener implements android.view.View.OnClickListener {

	final SwitchUser user;

	SwitchUserCloseListener(SwitchUser switchuser) {
		user = switchuser;
	}

	@Override
	public final void onClick(View view) {
		user.finish();
	}
}
