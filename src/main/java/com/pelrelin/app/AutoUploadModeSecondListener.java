/*
 * Handles a click on the Wi-Fi-or-3G upload option. It ticks that option, unticks Wi-Fi-only, and
 * saves the current user's settings with camera upload on and upload mode 1.
 */
package com.pelrelin.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import share.system.DataStore;
import share.system.ShareSystemInfo;

/**
 * 功能：自动上传照片-----切换为WIFI或3G状态监听事件
 */
final class AutoUploadModeSecondListener implements Preference.OnPreferenceClickListener {
	final SettingAutoUpload upload;

	AutoUploadModeSecondListener(SettingAutoUpload paramSettingAutoUpload) {
		this.upload = paramSettingAutoUpload;
	}

	public boolean onPreferenceClick(Preference paramPreference) {
		this.upload.wifiOr3gPreference.setChecked(true);
		this.upload.onlyWifiPreference.setChecked(false);
		SharedPreferences sp = this.upload.context
				.getSharedPreferences("login_info", Context.MODE_PRIVATE);
		String usn = sp.getString("user", "");
		ShareSystemInfo systemInfo = DataStore.load(this.upload.context, usn);
		systemInfo.cameraUpload = true;
		// Mode 1 belongs to this option and mode 0 to the Wi-Fi-only listener, so the two
		// listeners must keep these values distinct.
		systemInfo.uploadMode = 1;
		DataStore.save(this.upload.context, systemInfo);
		return true;
	}
}
