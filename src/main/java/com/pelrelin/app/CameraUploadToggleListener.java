/*
 * Handles a click on the auto-upload checkbox. It records the checkbox's state as cameraUpload in
 * the current user's stored settings and starts or stops the camera upload service to match. A
 * start is sent only when the service is not running, and a stop only when it is.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.pelrelin.app.service.CameraUploadService;

import share.system.DataStore;
import share.system.ShareSystemInfo;

/**
 * 功能：自动上传照片状态改变监听事件
 */
final class CameraUploadToggleListener implements Preference.OnPreferenceClickListener {
    final SettingAutoUpload upload;

    CameraUploadToggleListener(SettingAutoUpload paramSettingAutoUpload) {
        upload = paramSettingAutoUpload;
    }

	public boolean onPreferenceClick(Preference paramPreference) {
		SharedPreferences localSharedPreferences = upload.context
				.getSharedPreferences("login_info", Context.MODE_PRIVATE);
		String str = localSharedPreferences.getString("user", "");
		ShareSystemInfo localShareSystemInfo = DataStore.load(upload.context, str);
		// The checkbox's current state decides the branch; this listener does not change the
		// checkbox itself.
		if (upload.autoUploadCheckPreference.isChecked()) {
			localShareSystemInfo.cameraUpload = true;
			boolean serviceIsRunning;
			serviceIsRunning = CameraUploadService.isServiceRunning(upload.context);
			if (!serviceIsRunning) {
				Intent localIntent = new Intent(upload.context, CameraUploadService.class);
				upload.startService(localIntent);
			}

		} else {
			localShareSystemInfo.cameraUpload = false;
			boolean serviceIsRunning = CameraUploadService.isServiceRunning(upload.context);
			if (serviceIsRunning) {
				Intent localIntent = new Intent(upload.context, CameraUploadService.class); 
				CameraUploadService.stopUpload(upload.context, localIntent);
			}
		}
        // The settings are saved in both branches, after the service has been started or stopped.
        DataStore.save(upload.context, localShareSystemInfo);
        return true;
    }
}
