/*
 * Decides what cancelling the activation-success dialog does to the ActivationSecondByBarCode
 * screen, reading that screen's startReason and startMainPage fields at the moment of the cancel.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.content.DialogInterface;

final class ActivationSuccessCancelListener implements DialogInterface.OnCancelListener {
	final ActivationSecondByBarCode activity;

	ActivationSuccessCancelListener(ActivationSecondByBarCode activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {

		// A startReason of 4 returns RESULT_OK (-1) to the caller. Otherwise startMainPage decides
		// between showLoadingAndLoadEquipment and finishing.
		if (activity.startReason == 4) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {

			if (activity.startMainPage) {
				ActivationSecondByBarCode.showLoadingAndLoadEquipment(activity);
			} else {
				// On this path the activity closes without this listener setting any result.
				activity.finish();
			}
		}
	
	}
}
