/*
 * Menu handler that opens SettingActivity through an explicit component and passes whether
 * Equipment currently shows its list as the HAS_EQUIPMENT extra.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Intent;
import android.view.MenuItem;

final class EquipmentSettingMenuListener implements MenuItem.OnMenuItemClickListener {
	final Equipment equipment;
	EquipmentSettingMenuListener(Equipment equipment) {
		this.equipment = equipment;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem item) {
		Intent intent = new Intent();
		intent.putExtra("HAS_EQUIPMENT", equipment.listShown);
		intent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.SettingActivity"));
		equipment.startActivity(intent);
		// Returning false lets the framework continue its normal handling of the item.
		return false;
	}
}
