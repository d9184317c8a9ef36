/*
 * Wraps one status-bar notification whose id is fixed at construction, so showOngoing,
 * showFinished and cancel all act on the same entry. The two show methods replace its content view
 * and flags and repost it, and cancel removes it. Tapping the entry fires the activity intent
 * given to the constructor.
 */
package com.pelrelin.app.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public final class DownloadNotification {
	private NotificationManager manager;
	private int notificationId = 0;
	private Context context;
	private PendingIntent pendingIntent;
	private Notification notification;

	/**
	 * 创建下载通知栏提示
	 * 
	 * @param context
	 *            an instance of Context
	 * @param id
	 *            it is used to cancel showing notification item.
	 */
	public DownloadNotification(Context context, String caption, int id,
			Intent intent) {
		this.context = context;
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationId = id;
		pendingIntent = PendingIntent
				.getActivity(context, id, intent, 0);
		notification = new Notification(android.R.drawable.stat_sys_download,
				caption, System.currentTimeMillis());

		notification.contentIntent = pendingIntent;
	}

	public final void cancel() {
		manager.cancel(notificationId);
	}

	/**
	 * Assigning the flags overwrites any flags showFinished set earlier, so the entry cannot be
	 * swiped away while the download runs.
	 */
	public final void showOngoing(RemoteViews contentView) {
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_INSISTENT;
		notification.contentView = contentView;
		manager.notify(notificationId, notification);
	}

	public final void showFinished(RemoteViews contentView) {
		// Replaces the ongoing flags so that the entry is dismissed once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView = contentView;
		manager.notify(notificationId, notification);
	}
}
