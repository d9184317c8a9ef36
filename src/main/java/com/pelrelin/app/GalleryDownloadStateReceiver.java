/*
 * Keeps GalleryFolder's rows in step with download progress. Each DOWNLOAD_FILE_STATE_INFO_ACTION
 * broadcast updates one AccountInfo row of folder.fileList and redraws just that row through
 * folder.adapter, without rebuilding the list.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.app.base.AccountInfo;

final class GalleryDownloadStateReceiver extends BroadcastReceiver {
	
	final GalleryFolder folder;
	
	GalleryDownloadStateReceiver(GalleryFolder galleryFolder){
		this.folder = galleryFolder;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only this action is handled; any other broadcast is ignored.
		if (intent.getAction().equals("DOWNLOAD_FILE_STATE_INFO_ACTION")) {
			// The download is matched by file_url against userName. A missing state defaults to 0
			// and is stored in userType.
			String downloadKey =intent.getStringExtra("file_url");
			int stateValue = intent.getIntExtra("file_state", 0);
			// Without a fileList the state has nowhere to be kept and is lost.
			if (folder.fileList != null) {
				
				for (int i = 0; i < folder.fileList.size(); i++) {
					AccountInfo item = folder.fileList.get(i);
					// A null downloadKey never matches, because equals on a non-null userName
					// returns false for null.
					if(item.userName!=null&&item.userName.equals(downloadKey)){
						folder.fileList.get(i).userType = stateValue;
						// Only the first matching row is updated and redrawn.
						folder.adapter.refreshRow(i);
						break;
					}

				}
			}

		}
	}
}
