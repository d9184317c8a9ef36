/*
 * Handles the cancel of ActivationSecondByBarCode's progress dialog. It closes the dialog through
 * the activity, then stops any equipmentLoadTask the activity still holds.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class EquipmentLoadCancelListener implements DialogInterface.OnCancelListener {

	final ActivationSecondByBarCode activity;

	EquipmentLoadCancelListener(ActivationSecondByBarCode activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The dialog is dismissed even when no task is running.
		activity.dismissProgressDialog();
		if (activity.equipmentLoadTask != null) {
			// Cancels with interrupt, then clears the reference so a later cancel does not reach
			// the finished task.
			activity.equipmentLoadTask.cancel(true);
			ActivationSecondByBarCode.clearEquipmentLoadTask(activity, null);
		}
	}

}
