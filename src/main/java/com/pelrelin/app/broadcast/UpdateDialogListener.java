/*
 * Handles the two buttons of the update dialog shown by UpgradeBroadcast. It reads that receiver's
 * context, download URL, force flag and dialog, so it only works after the receiver's onReceive
 * has filled them.
 */
package com.pelrelin.app.broadcast;

import android.view.View;

import com.pelrelin.app.R;
import com.pelrelin.app.connection.AppUpdater;
import com.pelrelin.app.dialog.UpdateClickListener;

final class UpdateDialogListener implements UpdateClickListener {
	final UpgradeBroadcast receiver;
	
	UpdateDialogListener(UpgradeBroadcast receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public final void onUpdateButtonClick(View v) {
			switch (v.getId()) {
			case R.id.positiveButton:
				// Confirm starts the APK download first. After that both buttons take the same
				// steps: a forced update stops all transfers, an optional one records the check
				// date, then both update flags are cleared and the dialog is closed.
				AppUpdater.downloadApk(receiver.context, receiver.downloadUrl);
				if(receiver.forceUpdate) {
					AppUpdater.stopAllTransfers(receiver.context);
				}
				else {
					AppUpdater.saveLastCheckDate(receiver.context);
				}
				AppUpdater.hasNewVersion = false;
				AppUpdater.updateInProgress = false;
				if(null != receiver. updateDialog) {
					receiver.updateDialog.dismiss();
				}
				break;
			case R.id.negativeButton:
				if(receiver.forceUpdate) {
					AppUpdater.stopAllTransfers(receiver.context);
				}
				else {
					AppUpdater.saveLastCheckDate(receiver.context);
				}
				AppUpdater.hasNewVersion = false;
				AppUpdater.updateInProgress = false;
				if(null != receiver.updateDialog) {
					receiver.updateDialog.dismiss();
				}
				break;
			default:
				break;
			}
	}

}
