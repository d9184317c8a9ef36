/*
 * Click handler that calls Equipment.reloadIfNetworkAvailable to refresh the device list.
 */
package com.pelrelin.app;

import android.view.View;

final class EquipmentRefreshListener implements View.OnClickListener {
	final Equipment equipment;
	EquipmentRefreshListener(Equipment equipment) {
		this.equipment = equipment;
	}

	@Override
	public final void onClick(View v) {
		equipment.reloadIfNetworkAvailable();
	}
}
