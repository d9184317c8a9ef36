/*
 * Click handler that sends a view click to Equipment.onBackPressed, so it acts like the back key.
 */
package com.pelrelin.app;

import android.view.View;

final class EquipmentBackListener implements View.OnClickListener {
	final Equipment equipment;
	EquipmentBackListener(Equipment equipment) {
		this.equipment = equipment;
	}

	@Override
	public final void onClick(View v) {
		equipment.onBackPressed();
	}
}
