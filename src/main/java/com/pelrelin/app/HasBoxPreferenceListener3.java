package com.pelrelin.app;

import android.content.SharedPreferences;

final class HasBoxPreferenceListener3 implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	final MainTabHost host;

	HasBoxPreferenceListener3(MainTabHost host) {
		this.host = host;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs,
			String key) {
		if ("hasbox".equals(key)) {
			if (prefs.getBoolean("hasbox", false)) {
				host.requestEquipmentRefresh(51, null);
			}
		}
	}
}
