/*
 * Copies the "hasbox" preference, which restoreSelectedBox commits, into DownLoadManage.loggedIn
 * whenever it changes; changes to other keys are ignored.
 */
package com.pelrelin.app;

import android.content.SharedPreferences;

final class DownloadHasBoxPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final DownLoadManage downLoadManage;
	DownloadHasBoxPreferenceListener(final DownLoadManage a) {
		this.downLoadManage = a;
	}

	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		if ("hasbox".equals(key)) {
			// A removed key reads as false.
			boolean ret = sharedPreferences.getBoolean("hasbox", false);
			this.downLoadManage.loggedIn = ret;
		}
	}
}
