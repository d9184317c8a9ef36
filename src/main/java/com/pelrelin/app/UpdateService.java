/*
 * Runs an update check on request and forwards the result over a local broadcast. onCreate
 * registers an UpdateServiceReceiver for the UpdateTask action, and onDestroy removes it.
 * startUpdateTask keeps at most one UpdateCheckTask at a time. parseUpdateCheck turns the server's
 * XML into a UserInfo whose fields are reused as carriers, and sendUpdateResult packs those fields
 * into the result broadcast. localBroadcastManager is non-null only between onCreate and
 * onDestroy, which gates sending.
 */
package com.pelrelin.app;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.pelrelin.app.connection.AppUpdater;

public class UpdateService extends Service {
	
	UpdateCheckTask updateTask;
	
	void startUpdateTask() {
		// A task still PENDING or RUNNING blocks a new one; only a FINISHED or missing task is
		// replaced.
		if (updateTask != null && updateTask.getStatus() != AsyncTask.Status.FINISHED) {
			Log.i("UpdateService", "the update task is running, don't start new.");
		} else {
			updateTask = new UpdateCheckTask(this);
			updateTask.execute(new Void[0]);
		}
	}
	
	void sendUpdateResult(UserInfo updateInfo) {
		// Sends only while the service is alive, and only when the update is forced or AppUpdater
		// says a check is due; e.g. an optional update found before the due date is dropped
		// silently.
		if (localBroadcastManager != null
				&& (updateInfo.enabled || AppUpdater.isCheckDue(this))) {
			if (updateInfo.enabled) {
				// A forced update clears the saved check date, so the next check is treated as
				// due.
				AppUpdater.clearLastCheckDate(this);
			}
			Intent intent = new Intent(
					"com.pelrelin.app.UpdateService.UpdateTask.result");
			Bundle bundle = new Bundle();
			// Keys mirror the XML attribute names, undoing the field mapping in parseUpdateCheck:
			// name holds arguments, host codebase, account hash, enabled isForce, lastUpdate size,
			// token updateMsg, region version.
			bundle.putString("arguments", updateInfo.name);
			bundle.putString("codebase", updateInfo.host);
			bundle.putString("hash", updateInfo.account);
			bundle.putBoolean("isForce", updateInfo.enabled);
			bundle.putLong("size", updateInfo.lastUpdate);
			bundle.putString("updateMsg", updateInfo.token);
			bundle.putString("version", updateInfo.region);
			intent.putExtras(bundle);
			localBroadcastManager.sendBroadcast(intent);
		}
	}
	
	/**
	 * Walks the whole document and keeps the last updatecheck element. Returns null when none
	 * appears; if an I/O or XML error stops parsing midway, the caller gets null or a partly
	 * filled UserInfo.
	 */
	static UserInfo parseUpdateCheck(String xml) {
		int eventType = 0;
		UserInfo updateInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser pullParser = factory.newPullParser();
			pullParser.setInput(new StringReader(xml));
			eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("updatecheck".equals(pullParser.getName())) {
						updateInfo = new UserInfo();
						for (int i = 0; i < pullParser.getAttributeCount(); i++) {
							String attr = pullParser.getAttributeName(i);
							if ("arguments".equals(attr)) {
								updateInfo.name = pullParser.getAttributeValue(i);
							} else if ("codebase".equals(attr)) {
								updateInfo.host = pullParser.getAttributeValue(i);
							} else if ("hash".equals(attr)) {
								updateInfo.account = pullParser.getAttributeValue(i);
							} else if ("version".equals(attr)) {
								updateInfo.region = pullParser.getAttributeValue(i);
							} else if ("isForce".equals(attr)) {
								// Only the exact string "1" means forced; any other value gives
								// false.
								updateInfo.enabled = (pullParser
										.getAttributeValue(i).equals("1"));
							} else if ("updateMsg".equals(attr)) {
								updateInfo.token = pullParser.getAttributeValue(i);
							} else if ("size".equals(attr)) {
								// A non-numeric size throws NumberFormatException, which these
								// catch blocks do not handle.
								updateInfo.lastUpdate = Long.parseLong(pullParser
										.getAttributeValue(i));
							}
						}
					}
					break;
			}
				eventType = pullParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return updateInfo;
	}
	
	private UpdateServiceReceiver updateReceiver;
	
	LocalBroadcastManager localBroadcastManager;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if (localBroadcastManager == null) {
			localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		}
		if (updateReceiver == null) {
			updateReceiver = new UpdateServiceReceiver(this);
			IntentFilter filter = new IntentFilter(
					"com.pelrelin.app.UpdateService.UpdateTask");
			localBroadcastManager.registerReceiver(updateReceiver, filter);
		}
	}
	
	@Override
	public void onDestroy() {
		if (updateReceiver != null) {
			// Unregistered before the manager reference is dropped, since unregistering needs it.
			localBroadcastManager.unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
		localBroadcastManager = null;
		if(updateTask!=null){
			// cancel(true) also interrupts the worker thread if the check is running.
			updateTask.cancel(true);
			updateTask=null;
		}
		super.onDestroy();
	}

}
