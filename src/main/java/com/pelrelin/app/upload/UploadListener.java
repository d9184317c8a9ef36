/*
 * Callback that receives an upload request with two integer progress codes.
 */
package com.pelrelin.app.upload;

public interface UploadListener {
	
	void onUploadProgress(UploadRequest request, int render, int status);
}
