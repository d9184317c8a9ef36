package com.pelrelin.app.fragment;

import com.pelrelin.app.FlagChangeListener;

final class BindCheckListener implements FlagChangeListener {
	
	final CloudBackupListFragment fragment;
	
	BindCheckListener(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFlagChanged(boolean newValue) {
		// true loads the backup data; false leaves edit mode instead.
		if (newValue) {
			CloudBackupListFragment.enterEditMode(fragment);
		} else {
			fragment.exitEditMode();
		}		
	}
}
