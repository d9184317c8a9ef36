/*
 * Drives one upload notification whose custom view holds a progress bar, percent text, description
 * and title. updateProgress edits that view and reposts under id 1001, the id cancelNotification
 * removes, while cancelAll clears every notification the app has posted.
 */
package com.pelrelin.app.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.pelrelin.app.R;

public final class UploadNotification {
    protected Context context;
    private Notification notification;
    protected NotificationManager notificationManager;

    public final void cancelNotification() {
        notificationManager.cancel(1001);
    }

    /**
     * i is a percent against a bar maximum of 100, s the title, and j a count shown through
     * upload_noti_uploading only when positive; e.g. i=40, j=3 sets the bar to 40, the text to
     * "40%" and the message for 3, while j=0 blanks the description.
     */
    public final void updateProgress(int i, String s, int j) {
        RemoteViews remoteviews = notification.contentView;
        remoteviews.setProgressBar(R.id.progress_bar, 100, i, false);
        remoteviews.setTextViewText(R.id.progress_text, (new StringBuilder(String.valueOf(i))).append("%").toString());
        if (j > 0) {
            remoteviews.setTextViewText(R.id.description, String.format(context.getString(R.string.upload_noti_uploading), new Object[]{
                Integer.valueOf(j)
            }));
        } else {
            remoteviews.setTextViewText(R.id.description, "");
        }
        remoteviews.setTextViewText(R.id.title, s);
        notificationManager.notify(1001, notification);
    }

    public final void cancelAll() {
        notificationManager.cancelAll();
    }
}
