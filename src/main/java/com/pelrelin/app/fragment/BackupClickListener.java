/*
 * Starts a backup of the selected records once the selection passes two checks.
 */
package com.pelrelin.app.fragment;

import android.view.View;
import android.widget.Toast;

import com.pelrelin.app.R;

final class BackupClickListener implements View.OnClickListener {


	final CloudBackupListFragment fragment;
	
	
	BackupClickListener(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		// In edit mode an empty selection ignores the click. Outside edit mode the click goes on
		// even with nothing selected.
		if (fragment.editMode) {
			if (fragment.selectedItems.size() == 0) {
				return;
			}
		}
		// Selections above 50 records are refused with a toast. Exactly 50 still proceeds.
		if (fragment.selectedItems.size() > 50) {
			Toast.makeText(
					fragment.parentContext,
					fragment.getString(R.string.cloud_backup_files_more_than_max_tips),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Position -1 tells the backup task to send the whole selection instead of one row.
		CloudBackupListFragment.startBackup(fragment, -1);		
	}
}
