/*
 * A broadcast receiver for storage events and two custom actions. On removal, unmount or bad
 * removal it stops running downloads, with a toast, and cancels all notifications; a mount does
 * nothing. DELETE_CACHE starts ClearCacheThread while canDeleteCache is true, and GET_CACHE_SPACE
 * starts CalcCacheSizeThread while cacheSpaceQueried is false. The flags are static and shared by
 * all receiver instances, while each instance has its own thread objects.
 */
package com.pelrelin.app;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelrelin.app.download.DownloadQueueManager;

import share.system.Logger;

public class SdCardListener extends BroadcastReceiver {

	private boolean enabled = true;

	public static boolean canDeleteCache = true;
	
	public static boolean cacheSpaceQueried = false;

	/**
	 * A Thread can be started only once, and a second start() throws IllegalThreadStateException;
	 * start() is reached only while the matching static flag allows it.
	 */
	private Thread deleteCacheThread = new ClearCacheThread(this);
	
	private Thread cacheSpaceThread = new CalcCacheSizeThread(this);

	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Logger.log(SdCardListener.class, "action:" + action);

		// sdcard mount
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
		}

		// sdcard unmounted
		else if (Intent.ACTION_MEDIA_REMOVED.equals(action)
				|| Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
				|| Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {

			/**
			 * Stop all download task
			 */
			DownloadQueueManager downloadManager = DownloadQueueManager
					.getInstance(context);
			// The toast shows only if at least one download was running.
			if (downloadManager.getRunningCount() > 0) {
				downloadManager.stopAllTasks();
				Toast.makeText(context, R.string.file_download_usb,
						Toast.LENGTH_LONG).show();
			}
			/**
			 * if sdcard removed, cancel all notifications
			 */
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancels every notification this app has posted, whatever its source.
			nm.cancelAll();
		}

		// delete cache
		else if ("android.intent.action.DELETE_CACHE".equals(action)) {

			if (canDeleteCache) {

				Toast.makeText(context,
						context.getString(R.string.cache_is_delete_toast),
						Toast.LENGTH_LONG).show();
				deleteCacheThread.start();
				// Set after start, so later DELETE_CACHE broadcasts are ignored until other code
				// sets the flag back to true.
				canDeleteCache = false;
			}
		}
		
		// get cache space
		else if ("android.intent.action.GET_CACHE_SPACE".equals(action)){
			
			if(!cacheSpaceQueried){
				
				cacheSpaceThread.start();
				// Stays true, so later GET_CACHE_SPACE broadcasts start nothing until the flag is
				// reset elsewhere.
				cacheSpaceQueried = true;
			}
		}
	}
}
