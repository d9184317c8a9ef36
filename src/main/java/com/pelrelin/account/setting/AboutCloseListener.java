/*
 * Click listener that finishes the About activity it was built with, acting as that screen's back
 * button.
 */
package com.pelrelin.account.setting;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
	final About activity;

	AboutCloseListener(About act) {
		activity = act;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
