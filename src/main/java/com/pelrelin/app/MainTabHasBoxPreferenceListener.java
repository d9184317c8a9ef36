/*
 * Watches shared preferences for MainTabHost and asks for an equipment refresh with code 51 when
 * "hasbox" becomes true.
 */
package com.pelrelin.app;

import android.content.SharedPreferences;

final class MainTabHasBoxPreferenceListener implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	final MainTabHost host;

	MainTabHasBoxPreferenceListener(MainTabHost host) {
		this.host = host;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs,
			String key) {
		if ("hasbox".equals(key)) {
			// If the key was removed, getBoolean returns the default false, so nothing is
			// refreshed.
			if (prefs.getBoolean("hasbox", false)) {
				host.requestEquipmentRefresh(51, null);
			}
		}
	}
}
