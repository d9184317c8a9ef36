/*
 * Keeps app-wide records of live activities and two shared handlers. Activities register under
 * their class name. If a newer instance of the same class registers, the older one moves into
 * activityStack. Unregistering either drops the name entry or finishes and removes the instance
 * from the stack. exitApp and closeSession finish every tracked activity; exitApp also stops
 * queued downloads and ends the process. getInstance creates one static instance on first use.
 */
package com.pelrelin.app;

import android.app.Activity;
import android.os.Handler;

import com.pelrelin.app.download.DownloadQueueManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

public class MyApplication extends android.app.Application {

	private static MyApplication instance;
	private static boolean initialized = true;

	private MyApplication() {
		initialized = true;
	}

	public static MyApplication getInstance() {
		if (instance == null)
			instance = new MyApplication();
		return instance;
	}

	public static Handler defaultHandler = new SessionErrorHandler();
	// created instances of each Activity
	private Map activitiesByName = new HashMap();
	// saves current instance of each Activity as stacked
	private LinkedList activityStack = new LinkedList();

	/**
	 * Null is ignored, and matching is by reference, so the stack never holds the same activity
	 * twice.
	 */
	private synchronized void addActivity(Activity paramActivity) {
		if (paramActivity != null) {
			ListIterator localIterator = this.activityStack.listIterator();
			while (localIterator.hasNext()) {
				Activity localActivity = (Activity) localIterator.next();
				if (localActivity == paramActivity)
					return;
			}
			this.activityStack.add(paramActivity);
		}
	}

	/**
	 * Looks up the activity registered under the given class-name key. If one is found, it is
	 * finished and its name entry is removed.
	 */
	public final void finishActivity(String paramString) {
		Activity localActivity = (Activity) this.activitiesByName
				.get(paramString);
		if (localActivity != null) {
			localActivity.finish();
			this.activitiesByName.remove(paramString);
		} else
			removeActivity(localActivity);
	}

	private synchronized void finishAllActivities() {
		// Iterating over a copy keeps the loop unaffected by any change to activityStack while
		// activities are being finished.
		LinkedList tmpList = new LinkedList(this.activityStack);// 复制数组
		ListIterator localIterator = tmpList.listIterator();
		while (localIterator.hasNext()) {
			Activity paramActivity = (Activity) localIterator.next();
			if (!paramActivity.isFinishing())
				paramActivity.finish();
		}
		tmpList.clear();
	}

	/**
	 * If another instance of the same class is already registered, it is pushed onto the stack
	 * before the map entry is replaced. For example, A1 is registered, then A2 of the same class
	 * registers: A1 goes into activityStack and the name now maps to A2.
	 */
	public final void registerActivity(Activity paramActivity) {
		Activity localActivity = (Activity) this.activitiesByName
				.get(paramActivity.getClass().getName());
		if ((localActivity != null) && (localActivity != paramActivity))
			addActivity(localActivity);
		this.activitiesByName.put(paramActivity.getClass().getName(),
				paramActivity);
	}
	
	private Handler primaryHandler = null;
	private Handler secondaryHandler = null;
	private boolean stateFlag = false;

	public final void setPrimaryHandler(Handler paramHandler) {
		this.primaryHandler = paramHandler;
	}
	
	public final void setSecondaryHandler(Handler paramHandler) {
		this.secondaryHandler = paramHandler;
	}

	/**
	 * Only the first entry that matches by reference is handled, after which the loop breaks.
	 */
	private synchronized void removeActivity(Activity paramActivity) {
		if (paramActivity == null) {
			return;
		}

		ListIterator localIterator = activityStack.listIterator();
		while (localIterator.hasNext()) {
			Activity localActivity = (Activity) localIterator.next();
			// An activity that is already finishing is not finished again, but is still removed.
			if (localActivity == paramActivity) {
				if (!localActivity.isFinishing())
					localActivity.finish();
				localIterator.remove();
				break;
			}
		}
	}

	/**
	 * Continuing the register example: destroying A2 (the current entry) only removes its name
	 * entry, while destroying A1 finishes it if needed and removes it from the stack.
	 */
	public final void unregisterActivity(Activity paramActivity) {
		Activity localActivity = (Activity) this.activitiesByName
				.get(paramActivity.getClass().getName());
		if ((localActivity != null) && (localActivity == paramActivity))
			this.activitiesByName.remove(paramActivity.getClass().getName());
		else
			removeActivity(paramActivity);
	}

	public final void exitApp() {
		// The map is copied so that finishing activities cannot disturb the iteration over the
		// live map.
		Map tmpMap = new HashMap(this.activitiesByName);
		for (Iterator localIterator = tmpMap.entrySet().iterator(); localIterator
				.hasNext();) {
			Map.Entry localEntry = (Map.Entry) localIterator.next();
			Activity localActivity = (Activity) localEntry.getValue();
			if (localActivity != null)
				localActivity.finish();
		}
		finishAllActivities();
		
		// Queued download tasks are stopped only when a DownloadQueueManager instance is returned.
		DownloadQueueManager dm2 = DownloadQueueManager.getInstance(null);
		if(dm2 != null)
			dm2.stopAllTasks();
		
		// The process is ended only after every tracked activity has been asked to finish.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	// For logout or session timeout
	public final void closeSession() {
		// Unlike exitApp, this clears Files.isVisible, skips activities that are already
		// finishing, and leaves downloads and the process running.
		Files.isVisible = false;
		Map tmpMap = new HashMap(this.activitiesByName);
		for (Iterator localIterator = tmpMap.entrySet().iterator(); localIterator
				.hasNext();) {
			Map.Entry localEntry = (Map.Entry) localIterator.next();
			Activity localActivity = (Activity) localEntry.getValue();
			if (localActivity != null && !localActivity.isFinishing())
				localActivity.finish();
		}
		finishAllActivities();
	}

	public final Handler getPrimaryHandler(){
		return this.primaryHandler;
	}
	public final Handler getSecondaryHandler(){
		return this.secondaryHandler;
	}
 
	 
}
