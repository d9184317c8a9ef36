/*
 * Returns the client id cached in the device_info preferences, creating it on the first call. It
 * is the system ANDROID_ID when that is non-empty; otherwise it is a random UUID with the dashes
 * removed, which leaves 32 hex characters. The value is committed, so later calls and restarts
 * return the same id.
 */
package com.pelrelin.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The id this phone sends to the box as client_id. It is made once (the Android id, or a random
 * one where there is none) and kept in the preferences, so it stays the same.
 */
public final class DeviceInfo {
	public static String getClientId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("device_info",
				Context.MODE_PRIVATE);
		String clientId = preferences.getString("client_id", null);
		if (clientId == null) {
			clientId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (clientId == null || clientId.length() == 0) {
				clientId = UUID.randomUUID().toString().replace("-", "");
			}
			preferences.edit().putString("client_id", clientId).commit();
		}
		return clientId;
	}
}
