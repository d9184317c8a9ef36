/*
 * Confirms deletion of the selected backup records.
 */
package com.pelrelin.app.fragment;

import android.content.DialogInterface;

/**
 * 备份列表全部删除
 */  
final class DeleteAllClickListener implements DialogInterface.OnClickListener {

	final CloudBackupListFragment fragment;
	
	DeleteAllClickListener(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Position -1 makes the delete task send the request ids of every selected record.
		CloudBackupListFragment.startDelete(this.fragment, -1);
	}
}
