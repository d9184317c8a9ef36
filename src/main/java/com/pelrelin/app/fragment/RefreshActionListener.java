/*
 * Handles pull-to-refresh by ending the refresh animation right away and then reloading the backup
 * list.
 */
package com.pelrelin.app.fragment;

import com.pelrelin.app.view.ButtonCallback;

final class RefreshActionListener implements ButtonCallback {

	final CloudBackupListFragment fragment;
	
	
	RefreshActionListener(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onRefresh() {
		// The animation is stopped before the reload, so it never waits for the network request.
		this.fragment.refreshView.onRefreshComplete();
		this.fragment.reloadData();
	}

}
