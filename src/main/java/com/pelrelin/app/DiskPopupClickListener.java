/*
 * Opens the disk-removal confirmation and stores it in loadingDialog so that dismissLoadingDialog
 * can close it; the dialog's buttons are routed to the activity's boxCallback.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.dialog.ConfirmDialog;

final class DiskPopupClickListener implements View.OnClickListener {

	final DeviceManageActivity activity;

	DiskPopupClickListener(final DeviceManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.loadingDialog = new ConfirmDialog(activity.activityContext,
				R.style.style_popup_disk_alert,
				R.layout.dialog_popup_disk_alert, activity.boxCallback);
		activity.loadingDialog.show();
	}
}
