/*
 * Click listener that finishes the given MainTabHost activity when its view is tapped.
 */
package com.pelrelin.app;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {

	final MainTabHost host;
	ExitClickListener(MainTabHost host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		host.finish();
	}

}
