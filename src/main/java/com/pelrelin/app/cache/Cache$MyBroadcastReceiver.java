/*
 * Turns each "review_action" broadcast into a Message with what 3 carrying the intent extras and
 * sends it to the owning Cache's uiHandler; Cache.dispatchMessage reads what 3 as download
 * progress.
 */
package com.pelrelin.app.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

public class Cache$MyBroadcastReceiver extends BroadcastReceiver {

	final Cache cache;

	public Cache$MyBroadcastReceiver(final Cache cache) {
		super();
		this.cache = cache;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("review_action")) {
			Message msg = new Message();
			msg.setData(intent.getExtras());
			msg.what = 3;
			cache.uiHandler.sendMessage(msg);
		}
	}
}
