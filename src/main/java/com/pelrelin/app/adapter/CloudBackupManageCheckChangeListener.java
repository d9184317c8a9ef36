/*
 * Keeps a cloud-backup row's check state in the model: each toggle rewrites the checked flag of
 * the CloudFile at the captured position in the adapter's files list, then reports the change when
 * a checkListener is registered.
 */
package com.pelrelin.app.adapter;

import android.widget.CompoundButton;

import com.pelrelin.app.CloudFile;

final class CloudBackupManageCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Fixed when the listener is built, so it names the right row only while the files list keeps
	 * its order.
	 */
	private final int position;
	final CloudBackupManageAdapter adapter;

	CloudBackupManageCheckChangeListener(CloudBackupManageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// Writes the state into the model so rebinding restores it, then passes the same object to
		// checkListener.
		CloudFile cloud = (CloudFile) this.adapter.files.get(this.position);
		if (isChecked) {
			cloud.checked = true;
		} else {
			cloud.checked = false;
		}
		
		if (this.adapter.checkListener != null) {
			this.adapter.checkListener.onResult(isChecked, cloud);
		}
	}
}
