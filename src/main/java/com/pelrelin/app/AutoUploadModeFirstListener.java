/*
 * Handles a click on the Wi-Fi-only upload option. It ticks that option, unticks the Wi-Fi-or-3G
 * option, loads the stored settings of the user named under "user" in "login_info", turns camera
 * upload on with upload mode 0, and saves the settings back.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import share.system.DataStore;
import share.system.ShareSystemInfo;

/**
 * 功能：自动上传照片---切换为WIFI状态监听事件
 */
final class AutoUploadModeFirstListener implements Preference.OnPreferenceClickListener {
	final SettingAutoUpload upload;

	AutoUploadModeFirstListener(SettingAutoUpload paramSettingAutoUpload) {
		this.upload = paramSettingAutoUpload;
	}

	public boolean onPreferenceClick(Preference paramPreference) {
		upload.onlyWifiPreference.setChecked(true);
		upload.wifiOr3gPreference.setChecked(false);
		SharedPreferences sp = this.upload.context
				.getSharedPreferences("login_info", Context.MODE_PRIVATE);
		String usn = sp.getString("user", "");
		ShareSystemInfo systemInfo = DataStore.load(this.upload.context, usn);
		systemInfo.cameraUpload = true;
		systemInfo.uploadMode = 0;
		DataStore.save(this.upload.context, systemInfo);
		// Returning true marks the click as handled by this listener.
		return true;
	}
}
