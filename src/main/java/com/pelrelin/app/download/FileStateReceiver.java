/*
 * Carries download state changes as file_change broadcasts and applies them on receipt.
 * broadcastFileChange packs URL, state and path into the intent and, for state 40 files whose
 * extension maps to the image or video icon, asks the media scanner to index the file. onReceive
 * rebuilds a record from those extras, writes the state to the database, passes the record to each
 * TransferList in listeners, then posts 0 to the handler.
 */
package com.pelrelin.app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.pelrelin.app.FileTypeIcons;
import com.pelrelin.app.R;
import com.pelrelin.app.base.TransferList;
import com.pelrelin.app.database.FileDownloadDao;

import java.util.List;

import share.system.Logger;

public class FileStateReceiver extends BroadcastReceiver {
    private List listeners;
    Handler handler;

    public FileStateReceiver() {
    }

    public static void notifyMediaMounted(Context context) {
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri
                .parse((new StringBuilder("file://")).append(
                        Environment.getExternalStorageDirectory()).toString())));
    }

    public static void broadcastFileChange(Context context, com.pelrelin.app.base.DownloadTask downloadtask) {
        Intent intent = new Intent("file_change");
        intent.putExtra("file_url", downloadtask.url);
        intent.putExtra("file_state", downloadtask.state);
        intent.putExtra("file_sdcardpath", downloadtask.path);
        context.sendBroadcast(intent);
        // Only state 40 leads to a scan; the extension is the text after the last dot, e.g. b.JPG
        // gives JPG, looked up lowercased.
        if (downloadtask.state == 40) {
            int i = downloadtask.path.lastIndexOf('.');
            // A path with no dot gets no scan.
            if (i != -1) {
                String s = downloadtask.path.substring(i + 1);
                if (FileTypeIcons.extensionIcons.containsKey(s.toLowerCase()) && downloadtask.state == 40) {
                    Object obj = FileTypeIcons.extensionIcons.get(s.toLowerCase());
                    if (((Integer) obj).intValue() == R.drawable.filetype_jpg ||
                            ((Integer) obj).intValue() == R.drawable.filetype_video) {
                        scanMediaFile(context, downloadtask.path);
                    }
                }
            }
        }
    }

    public static void scanMediaFile(Context context, String s) {
        Logger.log(context.getClass(), s);
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                Uri.parse((new StringBuilder("file://")).append(s).toString())));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only file_change intents carrying extras are handled; others are ignored without
        // touching the database.
        if (intent != null && intent.getAction().equals("file_change") &&
                intent.getExtras() != null) {
            com.pelrelin.app.base.DownloadTask downloadtask = new com.pelrelin.app.base.DownloadTask();
            downloadtask.url = intent.getExtras().getString("file_url");
            downloadtask.state = intent.getExtras().getInt("file_state");
            downloadtask.path = intent.getExtras().getString("file_sdcardpath");
            (new FileDownloadDao(context)).updateFileState(downloadtask.url, downloadtask.state);
            // The handler is messaged once after all listeners are updated, and only when the list
            // has items.
            if (listeners != null && listeners.size() > 0) {
                int i = 0;
                do {
                    if (i >= listeners.size()) {
                        break;
                    }
                    TransferList transferlist = (TransferList) listeners.get(i);
                    // Null entries are skipped rather than stopping the loop.
                    if (transferlist != null) {
                        transferlist.updateTask(downloadtask);
                    }
                    i++;
                } while (true);
                handler.sendEmptyMessage(0);
            }
        }
    }
}
