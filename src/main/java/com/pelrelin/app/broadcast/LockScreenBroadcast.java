/*
 * Exits the whole app through MyApplication when the lock-screen close action arrives; other
 * actions are ignored.
 */
package com.pelrelin.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.app.MyApplication;

public class LockScreenBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.pelrelin.account.lock_screen.close".equals(intent.getAction())) {
			MyApplication.getInstance().exitApp();
		}
	}
}
