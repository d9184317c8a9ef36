/*
 * Click listener that finishes the HelpDetailActivity it was given, closing the help pages.
 */
package com.pelrelin.account.register;

import android.view.View;

final class HelpDetailFinishListener implements View.OnClickListener {
	final HelpDetailActivity activity;

	HelpDetailFinishListener(HelpDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
