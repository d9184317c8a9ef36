/*
 * Shows a list screen backed by ManageListAdapter and keeps a ManageRefreshThread running only
 * while the screen is in the foreground. onResume refreshes the adapter, replaces any earlier
 * refresh thread with a new one, and posts notifications to the application's secondary handler
 * and to MainTabHost. onPause stops the thread and drops it. The activity registers itself with
 * MyApplication in onCreate and unregisters in onDestroy.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.pelrelin.app.adapter.ManageListAdapter;

public class Manage extends Activity {
	ManageListAdapter adapter;
	private ListView listView;
	Handler messageHandler;
	private Context context;
	private ManageRefreshThread refreshThread = null;

	public Manage() {
		super();
		messageHandler = new ManageHandler(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage);
		// When this activity is hosted inside a parent activity, the parent serves as the context;
		// otherwise the activity itself does.
		context = this.getParent();
		if (context == null) {
			context = this;
		}
		MyApplication.getInstance().registerActivity(this);
		listView = (ListView) findViewById(R.id.manage_list);
		
		if(adapter == null)
			adapter = new ManageListAdapter(this,listView);
		listView.setAdapter(adapter);
	}

	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}

	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		if (refreshThread != null) {
			refreshThread.stopRunning();
			refreshThread = null;
        }
	}

	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		adapter.notifyDataSetChanged();
		// Stopping any leftover thread before starting a new one means a second resume without a
		// pause does not leave two refresh threads running.
		if (refreshThread != null){
			refreshThread.stopRunning();
			refreshThread = null;
		}
		refreshThread = new ManageRefreshThread(this, (byte) 0);
		refreshThread.start();
		MyApplication.getInstance().getSecondaryHandler().sendEmptyMessage(73);
		MainTabHost.sendMessage2(56, false);
		MainTabHost.sendMessage2(57, false);
		MainTabHost.sendMessage2(58, false);
	}
}
