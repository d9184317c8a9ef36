/*
 * Handles the manage button by selecting every row of the backup list through the fragment.
 */
package com.pelrelin.app.fragment;

import android.view.View;

/**
 * 管理全选/取消全选监听
 */
final class ManageClickListener implements View.OnClickListener {

	final CloudBackupListFragment fragment;

	ManageClickListener(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		CloudBackupListFragment.selectAll(fragment);
	}
}
