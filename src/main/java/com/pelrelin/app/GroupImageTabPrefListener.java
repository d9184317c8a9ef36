/*
 * Preference listener that calls GroupImageTab.resetToGalleryFolder when "hasbox" becomes false or
 * is removed, because the default is false; other keys are ignored.
 */
package com.pelrelin.app;

import android.content.SharedPreferences;

final class GroupImageTabPrefListener implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	final GroupImageTab tab;

	GroupImageTabPrefListener(GroupImageTab imageTab) {
		tab = imageTab;
	}

	public final void onSharedPreferenceChanged(
			SharedPreferences paramSharedPreferences, String paramString) {
		if (("hasbox".equals(paramString))
				&& (!paramSharedPreferences.getBoolean("hasbox", false)))
			GroupImageTab.resetToGalleryFolder(tab);
	}
}
