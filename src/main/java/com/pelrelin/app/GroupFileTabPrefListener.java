/*
 * Preference listener that calls GroupFileTab.resetToFiles when the "hasbox" key changes to false
 * or is removed, since getBoolean then defaults to false; other keys are ignored.
 */
package com.pelrelin.app;

import android.content.SharedPreferences;

final class GroupFileTabPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final GroupFileTab tab;

	GroupFileTabPrefListener(GroupFileTab paramFileListActivityGroup) {
		this.tab = paramFileListActivityGroup;
	}

	public final void onSharedPreferenceChanged(
			SharedPreferences paramSharedPreferences, String paramString) {
		if (("hasbox".equals(paramString))
				&& (!paramSharedPreferences.getBoolean("hasbox", false)))
			GroupFileTab.resetToFiles(tab);
	}
}
