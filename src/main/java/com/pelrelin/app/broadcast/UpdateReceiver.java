/*
 * Follows the APK download whose id is saved under "apkId" in the "login_info" preferences. When
 * the system reports a finished download, it looks that id up in DownloadManager and, on success,
 * posts a notification that opens the package installer. When the download notification is
 * clicked, it either shows the system downloads list or launches the installer directly. Failures
 * only log the reason.
 */
package com.pelrelin.app.broadcast;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class UpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		SharedPreferences sp = context.getSharedPreferences("login_info", android.content.Context.MODE_PRIVATE);
		// -1 is the default when no download was saved, and both branches need a real id, so
		// nothing happens without one.
		long downloadApkId = sp.getLong("apkId", -1);
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && downloadApkId != -1) {
			Log.i("UpdateReceiver", "ACTION_DOWNLOAD_COMPLETE");
			DownloadManager.Query query = new DownloadManager.Query();
			// Which download finished is not read from the broadcast; the row queried is always
			// the one for the stored apkId.
			query.setFilterById(downloadApkId);
			Log.i("UpdateReceiver", "enqueue " + downloadApkId);
			Cursor c = dm.query(query);
			// An empty cursor, as when the download was removed, skips straight to close().
			if(c.moveToFirst()){
				
				int title_index = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
				String title = c.getString(title_index);
				Log.i("UpdateReceiver", "COLUMN_TITLE "+title);
				
				int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
				int status = c.getInt(columnIndex);
				
				// The local, remote and media-provider URIs are read only for logging; the file
				// path used below is built from the title.
				int local_uri_index = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
				String local_uri_path = c.getString(local_uri_index);
				Log.i("UpdateReceiver", "LOCAL_URI "+local_uri_path);
				
				int uri_index = c.getColumnIndex(DownloadManager.COLUMN_URI);
				String uri_path = c.getString(uri_index);
				Log.i("UpdateReceiver", "COLUMN_URI "+uri_path);
				
				int mediaprovider_uri_index = c.getColumnIndex(DownloadManager.COLUMN_MEDIAPROVIDER_URI);
				String mediaprovider_uri_path = c.getString(mediaprovider_uri_index);
				Log.i("UpdateReceiver", "MEDIAPROVIDER_URI) "+mediaprovider_uri_path);
				
				switch (status) {
				// Paused and pending have no break, so they fall through and log each following
				// status up to running.
				case DownloadManager.STATUS_PAUSED:
					Log.i("UpdateReceiver", "STATUS_PAUSED");
				case DownloadManager.STATUS_PENDING:
					Log.i("UpdateReceiver", "STATUS_PENDING");
				case DownloadManager.STATUS_RUNNING:
					Log.i("UpdateReceiver", "STATUS_RUNNING");
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					Log.i("UpdateReceiver", "STATUS_SUCCESSFUL");
					// The APK is expected in the public Downloads directory under the download's
					// title; for example, a title of app.apk gives that directory followed by
					// /app.apk.
					String path = Environment.getExternalStoragePublicDirectory(
		                    Environment.DIRECTORY_DOWNLOADS) + File.separator + title;
					Log.i("UpdateReceiver", "path " + path);
					NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
					long when = System.currentTimeMillis();
					Notification n = new Notification(android.R.drawable.stat_sys_download_done, "downLoad complete", when);
					Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
					// The package-archive MIME type makes ACTION_VIEW resolve to the system
					// installer.
					notificationIntent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");  
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, 0);
					n.setLatestEventInfo(context.getApplicationContext(), title, "100% complete", contentIntent);
					n.flags = Notification.FLAG_AUTO_CANCEL;
					// Posting under id 1 replaces any earlier notification with that id, and
					// FLAG_AUTO_CANCEL removes it once tapped.
					mNM.notify(1, n);
					break;
		
				case DownloadManager.STATUS_FAILED:
					// COLUMN_REASON holds a DownloadManager error code for failed downloads and is
					// only logged.
					int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
					Log.i("UpdateReceiver", "reason  "+reason);
					Log.i("UpdateReceiver", "STATUS_FAILED");
					break;
				}
				
			}
			c.close();
		} else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action) && downloadApkId != -1){
			Log.i("UpdateReceiver", "ACTION_NOTIFICATION_CLICKED");
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadApkId);
			Log.i("UpdateReceiver", "enqueue " + downloadApkId);
			Cursor c = dm.query(query);
			if(c.moveToFirst()){
				
				int title_index = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
				String title = c.getString(title_index);
				Log.i("UpdateReceiver", "COLUMN_TITLE "+title);
				
				int local_uri_index = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
				String local_uri_path = c.getString(local_uri_index);
				Log.i("UpdateReceiver", "LOCAL_URI "+local_uri_path);
				
				int uri_index = c.getColumnIndex(DownloadManager.COLUMN_URI);
				String uri_path = c.getString(uri_index);
				Log.i("UpdateReceiver", "COLUMN_URI "+uri_path);
				
				int mediaprovider_uri_index = c.getColumnIndex(DownloadManager.COLUMN_MEDIAPROVIDER_URI);
				String mediaprovider_uri_path = c.getString(mediaprovider_uri_index);
				Log.i("UpdateReceiver", "MEDIAPROVIDER_URI "+mediaprovider_uri_path);
				
				int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
				int status = c.getInt(columnIndex);
				Log.i("UpdateReceiver", "COLUMN_STATUS "+status);
				switch (status) {
				// Paused and pending fall through into the running case, so any unfinished
				// download opens the system downloads list.
				case DownloadManager.STATUS_PAUSED:
					Log.i("UpdateReceiver", "STATUS_PAUSED");
				case DownloadManager.STATUS_PENDING:
					Log.i("UpdateReceiver", "STATUS_PENDING");
				case DownloadManager.STATUS_RUNNING:
					Intent intent2 = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);
					Log.i("UpdateReceiver", "STATUS_RUNNING");
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					String path = Environment.getExternalStoragePublicDirectory(
		                    Environment.DIRECTORY_DOWNLOADS) + File.separator + title;
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");  
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// A finished download is handed to the installer straight away instead of
					// posting a notification.
					context.startActivity(installIntent);
					Log.i("UpdateReceiver", "STATUS_SUCCESSFUL");
					break;
		
				case DownloadManager.STATUS_FAILED:
					int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
					Log.i("UpdateReceiver", "reason  "+reason);
					Log.i("UpdateReceiver", "STATUS_FAILED");
					break;
				}
				
			}
			// The cursor is closed whether or not a row was found.
			c.close();
		}
	}
}
