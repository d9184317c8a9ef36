/*
 * FragmentActivity base with the same lifecycle handling as the other base activities. The
 * update-result receiver is registered on the local broadcast bus between onStart and onStop. The
 * inBackground flag set in onStop makes the next onStart send the update-task broadcast and open
 * the lock screen or the box update screen. It applies no portrait lock, and it calls super.onStop
 * before the background work.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * 是否进入后台
	 */
	protected boolean inBackground;
	
	private LocalBroadcastManager broadcastManager;
	
	/**
	 * Created at most once per instance; registered in every onStart and unregistered in every
	 * onStop.
	 */
	BaseFragmentUpdateResultReceiver updateReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		
		if (broadcastManager == null) {
			broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		}
		
		if (updateReceiver == null) {
			updateReceiver = new BaseFragmentUpdateResultReceiver(this);
		}
		
		IntentFilter intentFilter = new IntentFilter("com.pelrelin.app.UpdateService.UpdateTask.result");
		broadcastManager.registerReceiver(updateReceiver, intentFilter);
		
		// Set only by a previous onStop and reset here, so the redirect happens once per return:
		// the lock screen when isLockScreen is true, otherwise the update screen with
		// upgrading=true if the equipment flag is yes.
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
		super.onStop();
		if (inBackground) {
			// 进入后台
			SharedPreferences preferences = getSharedPreferences(
					"login_info", MODE_PRIVATE);
			boolean isLockScreen = preferences.getBoolean("isLockScreen",
					false);
			if (isLockScreen) {
				SharedPreferences.Editor editor = preferences.edit();
				// Seconds since the epoch (milliseconds divided by 1000), written with commit so
				// it is stored before the check thread starts.
				editor.putLong("inBackgroundTime",
						System.currentTimeMillis() / 1000);
				editor.commit();
			}
			
			new BackgroundCheckThread(this).start();
		}
	}

}
