/*
 * Receives screen broadcasts on behalf of MainTabHost and logs every action; only screen-on has an
 * effect. When the screen turns on, it reads the isLockScreen flag from the login_info
 * preferences. If the flag is set and Wi-Fi is not connected, it starts LockScreenActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.pelrelin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelrelin.app.util.NetworkUtils;

final class ScreenStateReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent)
    {

        String action = intent.getAction();
        Log.d("MainTabHost","action "+action);
        if(Intent.ACTION_SCREEN_OFF.equals(action))
        {
        }
        else if(Intent.ACTION_SCREEN_ON.equals(action))
        {
        	
        	SharedPreferences shareLogin = host
					.getSharedPreferences("login_info",
							Context.MODE_PRIVATE);
			
        	boolean isLockScreen = shareLogin.getBoolean("isLockScreen", false);
        	
			// With Wi-Fi connected the lock screen is skipped even when it is enabled.
			if(isLockScreen && !NetworkUtils.isWifiConnected(host)){
				Intent activity = new Intent();
				activity.setClass(host,LockScreenActivity.class);
				activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				host.startActivity(activity);
        	}
        }
        else if (Intent.ACTION_USER_PRESENT.equals(action))
        {
        }

    }

	final MainTabHost host;

	ScreenStateReceiver(MainTabHost mainTabHost) {
		super();
		this.host = mainTabHost;
	}

}
