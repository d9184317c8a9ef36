/*
 * PreferenceActivity base that registers a receiver for update-result broadcasts on the local
 * broadcast bus in onStart and removes it in onStop. The inBackground flag links the two
 * callbacks: onStop sets it when the whole app has gone to the background, saving the time if
 * screen lock is on and starting a BackgroundCheckThread. The next onStart clears it, sends the
 * update-task broadcast and opens the lock screen or the box update screen.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v4.content.LocalBroadcastManager;
import com.pelrelin.app.base.ItemRecord;
import com.pelrelin.app.task.BackgroundCheckThread;
import com.pelrelin.app.util.NetworkUtils;
import com.pelrelin.config.EquipmentManager;
import com.pelrelin.account.store.AppForeground;

/**
 * 基本Activity类
 * 
 */
public class BasePreferenceActivity extends PreferenceActivity {

	/**
	 * 是否进入后台
	 */
	protected boolean inBackground;
	
	private LocalBroadcastManager broadcastManager;
	
	BasePreferenceUpdateResultReceiver updateReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is forced only when the only_protrait boolean resource is true.
		if (getResources().getBoolean(R.bool.only_protrait)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onDestroy() {
		updateReceiver = null;
		broadcastManager = null;
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Nulled in onDestroy, so recreated lazily; onStart may run many times in between.
		if (broadcastManager == null) {
			broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		}
		
		if (updateReceiver == null) {
			updateReceiver = new BasePreferenceUpdateResultReceiver(this);
		}
		
		IntentFilter intentFilter = new IntentFilter("com.pelrelin.app.UpdateService.UpdateTask.result");
		broadcastManager.registerReceiver(updateReceiver, intentFilter);
		
		// Reset before acting so the redirect runs once per return; the lock screen check wins,
		// the update screen needs a non-null equipment whose flag equals yes ignoring case.
		if (inBackground) {
			inBackground = false;
			// 从后台回来
			Intent taskIntent = new Intent("com.pelrelin.app.UpdateService.UpdateTask");
			broadcastManager.sendBroadcast(taskIntent);
			
			SharedPreferences preferences = getSharedPreferences(
					"login_info", MODE_PRIVATE);
			boolean isLockScreen = preferences.getBoolean("isLockScreen",
					false);
			EquipmentManager equipmentManager = new EquipmentManager(this);
			ItemRecord equipment = equipmentManager.getEquipment();
			if (isLockScreen) {
				Intent intent = new Intent(this, LockScreenActivity.class);
				startActivity(intent);
			} else if (equipment != null && "yes".equalsIgnoreCase(equipment.flag)) {
				Intent intent = new Intent();
				intent.setClass(this, BoxSystemUpdateActivity.class);
				intent.putExtra("upgrading", true);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onStop() {
		if (updateReceiver != null) {
			broadcastManager.unregisterReceiver(updateReceiver);
		}
		
		// 检测是否进入后台
		inBackground = AppForeground.isAppInBackground(this);
		// The background flag is computed before super.onStop, and the background work runs after
		// it.
		super.onStop();
		if (inBackground) {
			// 进入后台
			SharedPreferences preferences = getSharedPreferences(
					"login_info", MODE_PRIVATE);
			boolean isLockScreen = preferences.getBoolean("isLockScreen",
					false);
			if (isLockScreen) {
				SharedPreferences.Editor editor = preferences.edit();
				// Whole seconds, e.g. 1700000000999 ms is stored as 1700000000.
				editor.putLong("inBackgroundTime",
						System.currentTimeMillis() / 1000);
				editor.commit();
			}
			
			new BackgroundCheckThread(this).start();
		}
	}

}
