/*
 * Rebuilds the upload screen's data from the upload manager, marks the requests that are also
 * among its current tasks, and groups them for display.
 */
package com.pelrelin.app.fragment;

import java.util.ArrayList;
import java.util.List;

import com.pelrelin.app.upload.UploadManager;
import com.pelrelin.app.upload.UploadRequest;

final class RefreshUploadListTask implements Runnable {
	final UploadManageFragment fragment;
	RefreshUploadListTask(UploadManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		this.fragment.groupKeys = this.fragment.uploadManager.queryAll();
		this.fragment.uploadFiles = (ArrayList<UploadRequest>) UploadManager.getInstance(this.fragment.context).getTaskList();
		List<UploadRequest> taskList=UploadManager.getInstance(this.fragment.context).getTasks();
		// Matching uses object identity, so a request gets status 1 only when the same instance is
		// in both lists. An equal copy does not match.
		for(int i=0;i<taskList.size();i++){
			UploadRequest tR = taskList.get(i);
			for(int j=0;j<this.fragment.uploadFiles.size();j++){
				if(tR==this.fragment.uploadFiles.get(j)){
					((UploadRequest) this.fragment.uploadFiles.get(j)).status = 1;
				}
			}
		}
		// Grouping runs after the status marks, and then code 1 tells the fragment to redraw.
		this.fragment.groupUploads(this.fragment.uploadFiles);
		this.fragment.postMessage(1, null);
	}
}
