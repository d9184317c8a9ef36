/*
 * Dialog button handler that only dismisses the dialog; unlike EquipmentCancelListener, it leaves
 * any reload thread running and the screen open.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class EquipmentDismissListener implements DialogInterface.OnClickListener {
	final Equipment equipment;
	EquipmentDismissListener(Equipment equipment) {
		this.equipment = equipment;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
