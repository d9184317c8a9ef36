/*
 * Forwards upload progress to the adapter. A progress value of 4 is posted as message 2 through
 * postMessage. Any other value goes out as message 0 through postToUiHandler, together with the
 * task and status.
 */
package com.pelrelin.app.adapter;

import com.pelrelin.app.upload.UploadListener;
import com.pelrelin.app.upload.UploadRequest;

// 上传过程监听器
final class UploadStateListener implements UploadListener {
	final UploadListAdapter adapter;

	UploadStateListener(UploadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onUploadProgress(UploadRequest task,
			int prgsValue, int status) {
		if(prgsValue == 4){
			adapter.postMessage(2, task, prgsValue, status);
		} else {
			adapter.postToUiHandler(0, task, prgsValue, status);
		}
	}
}
