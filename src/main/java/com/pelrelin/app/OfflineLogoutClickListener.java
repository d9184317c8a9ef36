/*
 * Click listener that asks the MyApplication singleton to exit the app.
 */
package com.pelrelin.app;

import android.view.View;

final class OfflineLogoutClickListener implements View.OnClickListener {
	private final OfflineActivity activity;

	OfflineLogoutClickListener(final OfflineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		MyApplication.getInstance().exitApp();
	}
}
