/*
 * Keeps the token for the cloud account bound to the box in its own private preferences file. The
 * token is stored under access_token, and saveInfo writes any other pairs under their own keys in
 * the same file, so clear removes token and info together. Every write uses commit, which blocks
 * until the value is stored.
 */
package com.pelrelin.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The Baidu cloud account bound to the box: its access token and the info saved with it, in the
 * preferences file "baidu_token".
 */
public final class BaiduTokenStore {
	private final SharedPreferences preferences;

	public BaiduTokenStore(Context context) {
		this.preferences = context.getSharedPreferences("baidu_token", Context.MODE_PRIVATE);
	}

	public String getAccessToken() {
		// Returns an empty string, not null, when no token is saved.
		return preferences.getString("access_token", "");
	}

	public void saveToken(String token) {
		preferences.edit().putString("access_token", token).commit();
	}

	public void saveInfo(Map<String, String> info) {
		SharedPreferences.Editor editor = preferences.edit();
		for (Map.Entry<String, String> entry : info.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public void clear() {
		preferences.edit().clear().commit();
	}
}
