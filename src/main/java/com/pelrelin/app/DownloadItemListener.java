/*
 * Restarts the download of the fileList item at a fixed position. It first removes any earlier
 * task keyed by the item's userName, either from the live queue or from the stored records. It
 * then rebuilds userName as the download URL, asks GalleryFolder.downloadFile to start the
 * download, and resets the item's userType when no queued task exists under the new URL.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.download.DownloadQueueManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class DownloadItemListener implements DialogInterface.OnClickListener {

    DownloadItemListener(GalleryFolder f, int pos) {
        folder = f;
        position = pos;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // The DAO is created lazily once and kept on the folder, so later clicks reuse it.
        if (folder.downloadManager == null) {
            folder.downloadManager = new FileDownloadDao(folder.activity);
        }
        // Drop any earlier download of this item before starting a new one
        if (folder.fileList.get(position).userName != null
                && folder.fileList.get(position).getLastLoginTime() > 0) {
            // A queued task is removed through the queue manager; if none is queued, the stored
            // record is read from the DAO and deleted instead.
            DownloadTask info2 = DownloadQueueManager.getInstance(folder.activity)
                    .getTask(folder.fileList.get(position).userName);
            if (info2 != null) {
                DownloadQueueManager.getInstance(folder.activity).removeTask(info2, true, true);
            } else {
                info2 = folder.downloadManager.getFileInfo(folder.fileList.get(position).userName);
                DownloadQueueManager.getInstance(folder.activity).deleteTask(info2);
            }
        }
        folder.fileList.get(position).userType = 0;
        folder.fileList.get(position).userType = 20;

        try {
            // The nickname is URL-encoded and '+' is replaced with %20. For example, "/a b/c.jpg"
            // encodes to "%2Fa+b%2Fc.jpg" and then becomes "%2Fa%20b%2Fc.jpg". A literal '+' was
            // already encoded as %2B, so only spaces are affected.
            folder.fileList.get(position).userName = new StringBuilder(
                    String.valueOf(HttpRequest.baseUrl)).append("DownloadFile?filePath=")
                    .append(URLEncoder.encode(
                            folder.fileList.get(position).getNickname(), "UTF-8")).toString()
                    .replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this catch is not reached in practice.
            e.printStackTrace();
        }
        folder.downloadFile(folder.fileList.get(position).getNickname(),
                folder.fileList.get(position).getLastLoginTime());
        // A null task under the rebuilt URL means downloadFile queued nothing, so the item goes
        // back to userType 0.
        if (DownloadQueueManager.getInstance(folder.activity).getTask(
                folder.fileList.get(position).userName) == null) {
            folder.fileList.get(position).userType = 0;
        }
    }

    private final int position;
    private final GalleryFolder folder;
}
