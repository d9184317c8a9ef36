/*
 * Confirm button for redownloading one entry of ImageFileList.fileItems. It creates the
 * FileDownloadDao on first use and removes whatever task or record the entry's old downloadUrl
 * points to. It then rebuilds downloadUrl from HttpRequest.baseUrl and the entry path, and passes
 * the path and size to checkDiskAndDownload. favoriteState is set before that call and put back to
 * 0 when no task is queued under the new url.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.FileDownloadDao;
import com.pelrelin.app.download.DownloadQueueManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Restarts the item's download after discarding any earlier task or record for its old url.
 */
final class RedownloadConfirmListener implements DialogInterface.OnClickListener {

    RedownloadConfirmListener(ImageFileList fileList, int position) {
        this.fileList = fileList;
        this.position = position;
    }

    final ImageFileList fileList;

    /**
     * Index into fileItems. It must still be valid when the button is pressed, because every step
     * calls get(position).
     */
    private final int position;

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Created once and kept on the list, so later clicks reuse the same store.
        if (fileList.favoriteStore == null)
            fileList.favoriteStore = new FileDownloadDao(fileList.context);
        // A url with a positive size marks an earlier download. A live task is removed; otherwise
        // its stored record is deleted.
        if (fileList.fileItems.get(position).downloadUrl != null
                && fileList.fileItems.get(position).size > 0) {
            DownloadTask downTask = DownloadQueueManager.getInstance(fileList.context).getTask(
                    fileList.fileItems.get(position).downloadUrl);
            if (downTask != null) {
                DownloadQueueManager.getInstance(fileList.context).removeTask(downTask, true,
                        true);
            } else {
                downTask = fileList.favoriteStore
                        .getFileInfo(fileList.fileItems.get(position).downloadUrl);
                DownloadQueueManager.getInstance(fileList.context).deleteTask(downTask);
            }
        }

        fileList.fileItems.get(position).favoriteState = 0; // 清空（清除上一次的下载状态）
        // Set before checkDiskAndDownload, so the entry already carries this state while the
        // download is requested. The final check may return it to 0.
        fileList.fileItems.get(position).favoriteState = 20;
        try {
            // Example: "/pics/x.jpg" encodes to "%2Fpics%2Fx.jpg", because URLEncoder also escapes
            // the slashes.
            String filePath = HttpRequest.baseUrl + "DownloadFile?filePath="
                    + URLEncoder.encode(fileList.fileItems.get(position).path, "UTF-8");
            // URLEncoder turns spaces into "+", so "a b.jpg" becomes "a+b.jpg" and then
            // "a%20b.jpg". A literal "+" is already %2B and is unaffected.
            filePath = filePath.replace("+", "%20");
            fileList.fileItems.get(position).downloadUrl = filePath;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Only the path and size are passed. The final lookup finds a task only if one was
        // registered under the downloadUrl rebuilt above.
        fileList.checkDiskAndDownload(fileList.fileItems.get(position).path,
                fileList.fileItems.get(position).size);
        // If checkDiskAndDownload registered no task under the new url, the state goes back to 0.
        if (DownloadQueueManager.getInstance(fileList.context).getTask(
                fileList.fileItems.get(position).downloadUrl) == null)
            fileList.fileItems.get(position).favoriteState = 0;

    }

}
