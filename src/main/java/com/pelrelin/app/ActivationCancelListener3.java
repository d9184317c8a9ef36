package com.pelrelin.app;

import android.content.DialogInterface;

final class ActivationCancelListener3 implements DialogInterface.OnCancelListener {

	final ActivationSecondByBarCode activity;

	ActivationCancelListener3(ActivationSecondByBarCode activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The dialog is dismissed even when no task is running.
		activity.dismissProgressDialog();
		if (activity.loadTask != null) {
			// Cancels with interrupt, then clears the reference so a later cancel does not reach
			// the finished task.
			activity.loadTask.cancel(true);
			activity.resetLoadTask(null);
		}
	}

}
