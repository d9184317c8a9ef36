/*
 * Handler that, on message 10, tells the Manage adapter to redraw if one exists; other messages
 * are ignored.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;

final class ManageHandler extends Handler {
	final Manage manage;

	ManageHandler(Manage manage2) {
		manage = manage2;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 10:
			if (manage.adapter != null) {
				manage.adapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
