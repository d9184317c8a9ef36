package com.pelrelin.app.fragment;

import com.pelrelin.app.view.ViewActionListener;

final class AccessActionListener implements ViewActionListener {

	final CloudBackupListFragment fragment;
	
	
	AccessActionListener(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onAction() {
		// Passes the view's action straight through to the fragment's refreshData.
		CloudBackupListFragment.refreshData(this.fragment);
	}
}
