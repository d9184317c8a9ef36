/*
 * Click listener that sends any click on its view to the contact sync activity's back handling,
 * the same path the Back key takes.
 */
package com.pelrelin.app;

import android.view.View;

final class BackPressListener implements View.OnClickListener {

	final ContactSyncActivity activity;

	BackPressListener(final ContactSyncActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.onBackPressed();
	}
}
