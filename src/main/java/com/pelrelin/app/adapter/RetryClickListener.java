/*
 * Passes its row position to onPageProgress on the cloud backup adapter's actionListener, and does
 * nothing when no listener is set.
 */
package com.pelrelin.app.adapter;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	private final int position;
	final CloudBackupManageAdapter adapter;

	RetryClickListener(CloudBackupManageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if(adapter.actionListener != null) {
			adapter.actionListener.onPageProgress(this.position);
		}
	}
}
