/*
 * Start screen that shows its layout, reads the account name only to log it, and starts AppUpdater
 * when a network is available. It then schedules StartRedirectTask to run once, 2000 ms later.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.pelrelin.account.store.AccountHelper;
import com.pelrelin.app.connection.AppUpdater;
import com.pelrelin.app.util.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends Activity {

    public AccountHelper accountInfo;

    TimerTask launchTask = new StartRedirectTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        accountInfo = AccountHelper.getInstance(this);
        String accountUid = accountInfo.getAccountName();
        Log.i("StartActivity","AccountName "+ accountUid +" ACCOUNT_UID account_uid");
        if(NetworkUtils.isNetworkAvailable(this) ) {
			new AppUpdater(this, null);
        }
        Timer timer = new Timer();
        // The task runs on the Timer's own background thread, not the UI thread, and the Timer is
        // not kept, so this class cannot cancel it.
        timer.schedule(launchTask, 2000);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
