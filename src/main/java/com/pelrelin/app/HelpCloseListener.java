/*
 * Click listener that finishes the HelpActivity it was built with whenever its view is tapped.
 */
package com.pelrelin.app;

import android.view.View;

final class HelpCloseListener implements View.OnClickListener {
	final HelpActivity activity;

	HelpCloseListener(HelpActivity paramHelpActivity) {
		activity = paramHelpActivity;
	}

	public final void onClick(View paramView) {
		activity.finish();
	}
}
