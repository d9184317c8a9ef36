/*
 * Shows or hides a cloud backup row's operation panel. The file's expanded flag is the only record
 * of whether that panel is open.
 */
package com.pelrelin.app.adapter;

import android.view.View;

import com.pelrelin.app.CloudFile;

// 展开云备份文件操作按钮的监听器
final class CloudExpandClickListener implements View.OnClickListener {
	private final CloudFile file;
	private final int position;
	private final CloudFileItemHolder holder;
	final CloudBackupManageAdapter adapter;

	CloudExpandClickListener(CloudBackupManageAdapter adapter, CloudFile file,
            CloudFileItemHolder holder, int position) {
		this.adapter = adapter;
		this.file = file;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// Both this branch and the scroll check below read the state from before the click. The
		// flag is flipped only after them.
		if (file.expanded) {
			holder.operateLayout.setVisibility(View.GONE);
		} else {
			holder.operateLayout.setVisibility(View.VISIBLE);
		}
		// 展开时，若条目靠近列表底部则向上滚动
		if (!file.expanded) {
			final int lastItemIndex = adapter.listView.getLastVisiblePosition();
			int offset = lastItemIndex - position;
			// Example: with the last visible row at 10 and position 9, offset is 1, so the
			// selection moves to the first visible row plus 1. With position 10 it moves to plus
			// 2, which keeps the opened panel from being cut off at the bottom.
			if (offset <= 1)
				adapter.listView.setSelection(2 - offset + adapter.listView
						.getFirstVisiblePosition());
		}
		// 反转标记值
		file.expanded = !file.expanded;
	}
}
