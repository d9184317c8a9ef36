/*
 * Reacts to connectivity-change broadcasts. Losing the network clears PenetrateManager's
 * connection state. Regaining it refreshes that state asynchronously, but only when equipment
 * information already exists.
 */
package com.pelrelin.app.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.pelrelin.config.EquipmentManager;

public class ConnectivityChangeBroadcast extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			
			// A missing 'noConnectivity' extra defaults to false, so it counts as connected.
			Boolean connection = !intent.getBooleanExtra("noConnectivity", false);
			
			Log.i("ConnectivityChangeBroadcast", "Network state has changed, connection = " + connection);

			PenetrateManager mgr = PenetrateManager.getInstance();
			
			if (connection == false) // 断开网络
			{
				mgr.reset(); // 清除连接信息
			}
			else // 链接网络
			{
				// The EquipmentManager is constructed before the static getEquipment() read.
				new EquipmentManager(context);
				if (EquipmentManager.getEquipment() != null)
				{
				    // 已有设备信息，刷新连接信息
					mgr.refreshAsync(context);
				}
			}

		}
	}
	

}
