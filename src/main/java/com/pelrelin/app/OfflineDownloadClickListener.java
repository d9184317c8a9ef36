/*
 * Starts DownLoadManage with the boolean extra "offlieUse" set to true, then finishes the offline
 * screen so it leaves the back stack.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.view.View;

/**
 * Go to the download manager.
 */
final class OfflineDownloadClickListener implements View.OnClickListener {
	final OfflineActivity activity;

	OfflineDownloadClickListener(OfflineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final Intent activity = new Intent(this.activity,
				DownLoadManage.class);
		activity.putExtra("offlieUse", true);
		this.activity.startActivity(activity);
		this.activity.finish();
	}
}
