/*
 * Starts the camera upload service on the open action and stops it through
 * CameraUploadService.stopUpload on the close action; any other action is ignored.
 */
package com.pelrelin.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelin.app.service.CameraUploadService;

public class CameraUploadBroadcast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Putting the constant first means a null action matches neither branch.
		if ("com.pelrelin.account.camera.upload.open".equals(intent.getAction())) {
			context.startService(new Intent(context, CameraUploadService.class));
		}
		if ("com.pelrelin.account.camera.upload.close".equals(intent.getAction())) {
			CameraUploadService.stopUpload(context, new Intent(context, CameraUploadService.class));
		}
	}
}
