/*
 * Background action for the download manage page whose two steps run in order: restore first, then
 * repaint.
 */
package com.pelrelin.app.fragment;

import com.pelrelin.app.DownloadListSyncAction;

import share.system.AsyncAction;

/**
 * In the background: restores this account's downloads and adds the tasks the list lacks. Then
 * the list is redrawn.
 */
final class DownloadRefreshCallback implements AsyncAction {
	final DownloadManageFragment fragment;

	DownloadRefreshCallback(DownloadManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAction() {
		DownloadListSyncAction.restoreInto(this.fragment.context, this.fragment.downloadItems);
	}

	@Override
	public final void rePaint() {
		if (this.fragment.uiHandler != null) {
			// Code 1 is above zero, so a handler that passes what > 0 refreshes with true. Without
			// a handler, refreshList is called directly on the thread that runs rePaint.
			this.fragment.uiHandler.sendEmptyMessage(1);
		} else {
			this.fragment.refreshList(true);
		}
	}
}
