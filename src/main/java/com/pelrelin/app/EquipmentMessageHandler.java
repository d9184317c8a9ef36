/*
 * Handles result codes from EquipmentQueryThread on the main thread: 8000 closes the reload
 * dialog, 8001 reports the network as unavailable, and 8003 shows the server's error. For both
 * error codes, a screen in viewState 2 first switches to the empty view.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;

final class EquipmentMessageHandler extends Handler {
	final Equipment equipment;
	EquipmentMessageHandler(Equipment a) {
		this.equipment = a;
	}

	@Override
	public final void handleMessage(final Message message) {
		switch (message.what) {
		case 8000:
			if (equipment.reloadDialog != null && equipment.reloadDialog.isShowing()) {
				equipment.reloadDialog.dismiss();
			}
			break;
		case 8001:
			if (equipment.viewState == 2){
				Equipment.showEmptyView(equipment);
			}
			AlertDialogs.showErrorAlert(equipment.context, equipment.getString(R.string.alt_network_unavailable), equipment.dialogCancelListener);
			break;
		case 8003:
			int strId = 0;
			int errorCode = 0;
			if (equipment.viewState == 2){
				Equipment.showEmptyView(equipment);
			}
			// arg1 carries the error code, which getErrorMessageRes turns into a string resource
			// id.
			errorCode = message.arg1;
			strId = Equipment.getErrorMessageRes(equipment, errorCode);
			AlertDialogs.showErrorAlert(equipment.context, equipment.getString(strId), equipment.dialogCancelListener);
			break;
		}
		super.handleMessage(message);
	}
}
