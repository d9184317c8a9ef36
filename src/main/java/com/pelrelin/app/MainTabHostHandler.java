/*
 * Handler that applies MainTabHost commands: 71 finishes the activity, 72 hides the cancel button
 * and shows the edit button, and 73 hides both; any other code is ignored.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MainTabHostHandler extends Handler {

	final MainTabHost host;

	MainTabHostHandler(MainTabHost host) {
		super();
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 71:
			host.finish();
			break;
		case 72:
			host.cancelButton.setVisibility(View.GONE);
			host.editButton.setVisibility(View.VISIBLE);
			break;
		case 73:
			host.editButton.setVisibility(View.GONE);
			host.cancelButton.setVisibility(View.GONE);
			break;
		}
	}

}
