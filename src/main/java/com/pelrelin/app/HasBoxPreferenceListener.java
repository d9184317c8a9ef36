/*
 * Mirrors the hasbox preference into files.isLoggedIn and switches the screen between the no-box
 * view and the disk list.
 */
package com.pelrelin.app;

import android.content.SharedPreferences;

final class HasBoxPreferenceListener
  implements SharedPreferences.OnSharedPreferenceChangeListener
{
	final Files files;

	HasBoxPreferenceListener(Files files) {
		this.files = files;
	}

		@Override
	public final void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences, String paramString)
	{
		boolean bool2;
		if ("hasbox".equals(paramString))
		{
			// A missing key reads as false, so a removed hasbox shows the no-box view.
			bool2 = paramSharedPreferences.getBoolean("hasbox", false);
			files.isLoggedIn = bool2;
			if (!bool2) {
				files.showNoBox();
			} else
				Files.showDiskList(files);
		}
	}
}
