/*
 * Handler that CameraUploadService creates in onCreate and passes to its media store observer. It
 * is tied to the looper of the thread that created it, and handleMessage ignores every message.
 */
package com.pelrelin.app.service;

import android.os.Handler;
import android.os.Message;

final class UploadHandler extends Handler {
	final CameraUploadService service;
	
	UploadHandler(CameraUploadService service) {
		super();
		this.service = service;
	}
	
	@Override
	public final void handleMessage(Message arg0) {
		
	}

}
