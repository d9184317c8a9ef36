/*
 * When the busy dialog is canceled, this closes it, marks any running box-status work as pending
 * and clears that work, then posts code 20 so that DeviceManageHandler finishes the activity.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DeviceCancelListener implements DialogInterface.OnCancelListener {

	final DeviceManageActivity activity;

	DeviceCancelListener(final DeviceManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		activity.dismissBusyDialog();
		if (activity.boxStatusThread != null) {
			activity.pending = true;
			activity.clearBoxStatusThread();
		}
		activity.handler.sendEmptyMessage(20);
	}
}
