package com.pelrelin.app.fragment;

import com.pelrelin.app.FlagChangeListener;

final class BindCheckListener implements FlagChangeListener {
	
	final CloudBackupListFragment fragment;
	
	BindCheckListener(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFlagChanged(boolean newValue) {
		// The tab host's edit button gives true and enters edit mode; its cancel button gives false.
		if (newValue) {
			CloudBackupListFragment.enterEditMode(fragment);
		} else {
			fragment.exitEditMode();
		}		
	}
}
