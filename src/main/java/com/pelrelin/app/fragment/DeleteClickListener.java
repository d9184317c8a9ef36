/*
 * Handles the delete button by asking the user to confirm deletion.
 */
package com.pelrelin.app.fragment;

import android.view.View;

/** 删除记录Button
*/  
final class DeleteClickListener implements View.OnClickListener {

	final CloudBackupListFragment fragment;
	
	
	DeleteClickListener(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// In edit mode, pressing delete with nothing selected shows no dialog. Outside edit mode,
		// the confirm dialog always opens.
		if (fragment.editMode) {
			if (fragment.selectedItems.size() == 0) {
				return;
			}
		}		
		CloudBackupListFragment.showDeleteAllConfirm(fragment);
	}
}
