/*
 * Menu item listener on Pictures that opens SettingActivity by explicit component and returns
 * false, so the click is not consumed and other handling may still run.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Intent;
import android.view.MenuItem;

final class SettingMenuListener implements MenuItem.OnMenuItemClickListener {
	final Pictures pictures;

	SettingMenuListener(Pictures pictures) {
		this.pictures = pictures;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.pelrelin.app",
				"com.pelrelin.app.SettingActivity"));
		pictures.startActivity(intent);
		return false;
	}
}
