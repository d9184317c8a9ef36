/*
 * Receives row requests from the backup list and hands them to the fragment's delete or backup
 * start, logging each one.
 */
package com.pelrelin.app.fragment;

import share.system.Logger;

final class BackupRecordOperateListener implements BackupRecordOperateCallback{

	final CloudBackupListFragment fragment;
	
	BackupRecordOperateListener(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDeleteRecord(int position) {
		Logger.log(CloudBackupListFragment.class, "setOnBackupRecordOperateListener deleteRecord--position:"+position);
		// The row position is passed unchanged, so the delete task removes just that row's request
		// id.
		CloudBackupListFragment.startDelete(fragment, position);
	}

	@Override
	public final void onBackupAgain(int position) {
		Logger.log(CloudBackupListFragment.class, "setOnBackupRecordOperateListener backupAgain--position:"+position);
		// A real row position reaches the backup task's single-path branch, not the -1 selection
		// branch.
		CloudBackupListFragment.startBackup(fragment, position);
	}
	
}
