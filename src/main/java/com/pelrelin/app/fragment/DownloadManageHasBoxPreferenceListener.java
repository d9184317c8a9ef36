/*
 * Preference listener that copies the "hasbox" value into the download manage fragment's connected
 * field.
 */
package com.pelrelin.app.fragment;

import android.content.SharedPreferences;

/**
 * Keeps the fragment's connected flag in step with the "hasbox" preference.
 */
final class DownloadManageHasBoxPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final DownloadManageFragment fragment;

	DownloadManageHasBoxPreferenceListener(DownloadManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Changes to other keys are ignored; a missing "hasbox" entry reads as false.
		if ("hasbox".equals(key)) {
			this.fragment.connected = sharedPreferences.getBoolean("hasbox", false);
		}
	}
}
