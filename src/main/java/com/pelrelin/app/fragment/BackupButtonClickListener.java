/*
 * Clicking this view clears the whole selection of the backup list by calling the fragment's
 * cancelSelectAll.
 */
package com.pelrelin.app.fragment;

import android.view.View;

final class BackupButtonClickListener implements View.OnClickListener {

	final CloudBackupListFragment fragment;
	
	
	BackupButtonClickListener(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		CloudBackupListFragment.cancelSelectAll(this.fragment);
	}
}
