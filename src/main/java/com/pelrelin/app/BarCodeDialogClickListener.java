/*
 * Handles a press on any dialog button for the bar-code activation screen by picking one of three
 * exits: return RESULT_OK and finish, load equipment, or just finish.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.content.DialogInterface;

final class BarCodeDialogClickListener implements
		DialogInterface.OnClickListener {
	
	final ActivationSecondByBarCode activity;
	
	BarCodeDialogClickListener(ActivationSecondByBarCode activateActivity){
		this.activity = activateActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(activity.startReason==4){
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}else if(activity.startMainPage){
			ActivationSecondByBarCode.showLoadingAndLoadEquipment(activity);
		}else{
			activity.finish();
		}
	}

}
