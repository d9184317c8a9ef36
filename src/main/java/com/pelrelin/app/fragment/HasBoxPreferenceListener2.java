package com.pelrelin.app.fragment;

import android.content.SharedPreferences;

/**
 * Keeps the fragment's connected flag in step with the "hasbox" preference.
 */
final class HasBoxPreferenceListener2 implements SharedPreferences.OnSharedPreferenceChangeListener {
	final DownloadManageFragment fragment;

	HasBoxPreferenceListener2(DownloadManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("hasbox".equals(key)) {
			this.fragment.connected = sharedPreferences.getBoolean("hasbox", false);
		}
	}
}
