/*
 * Watches screen broadcasts for the box system update screen and logs every action. When the
 * screen turns on while the "login_info" isLockScreen flag is set and Wi-Fi is not connected, it
 * opens LockScreenActivity.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class BoxUpdateScreenStateReceiver extends BroadcastReceiver {

	final BoxSystemUpdateActivity activity;

	BoxUpdateScreenStateReceiver(BoxSystemUpdateActivity boxsystemupdateactivity) {
		activity = boxsystemupdateactivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String s = intent.getAction();
		Log.d("BoxSystemUpdateActivity", (new StringBuilder("action ")).append(
				s).toString());
		do {
			// SCREEN_OFF goes straight to the final return, and every path leaves the loop after
			// one pass.
			if (!"android.intent.action.SCREEN_OFF".equals(s)) {
				if ("android.intent.action.SCREEN_ON".equals(s)) {
					// Either condition skips the lock screen: the flag off (false when unset) or
					// Wi-Fi connected. For example, the flag on with only mobile data launches it.
					if (!activity.getSharedPreferences("login_info", Context.MODE_PRIVATE)
							.getBoolean("isLockScreen", false)
							|| com.pelrelin.app.util.NetworkUtils.isWifiConnected(activity)) {
						break;
					}
					Intent intent1 = new Intent();
					intent1.setClass(activity, LockScreenActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent1);
				} else {
					"android.intent.action.USER_PRESENT".equals(s);
					return;
				}
			}
			return;
		} while (true);
	}
}
