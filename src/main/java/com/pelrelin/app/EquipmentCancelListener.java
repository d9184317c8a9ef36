/*
 * Cancel handler for the Equipment reload dialog that always dismisses it.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class EquipmentCancelListener implements DialogInterface.OnCancelListener {
	final Equipment equipment;
	EquipmentCancelListener(Equipment equipment) {
		this.equipment = equipment;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		dialog.dismiss();
		// With a reload running, it interrupts and drops the thread, sets ignoreNextReload, and
		// leaves the screen when viewState is 2; with no reload running, cancelling only
		// dismisses.
		if (equipment.reloadThread != null) {
			equipment.reloadThread.interrupt();
			equipment.reloadThread = null;
			equipment.ignoreNextReload = true;
			if (equipment.viewState == 2){
				equipment.onBackPressed();
			}
		}

	}
}
