/*
 * Callbacks a backup list row uses to ask for its record to be deleted or backed up again, by
 * position.
 */
package com.pelrelin.app.fragment;

public interface BackupRecordOperateCallback {

	public void onDeleteRecord(int position);

	public void onBackupAgain(int position);
}
