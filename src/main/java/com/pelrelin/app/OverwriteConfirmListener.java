/*
 * Confirm button of the "already saved" prompt. It removes any download task queued under the
 * saved path, then downloads the picture by name into the same folder again.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.base.DownloadTask;
import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.download.DownloadQueueManager;

final class OverwriteConfirmListener
  implements DialogInterface.OnClickListener
{
  final SaveClickListener listener;
  private final String savedPath;
  private final GalleryThumbBean bean;
  private final String path;
  private final long currentFolderId;

  OverwriteConfirmListener(SaveClickListener paramSaveClickListener, String paramString1, GalleryThumbBean paramGalleryThumbBean, String paramString2, long paramLong)
  {
    this.listener = paramSaveClickListener;
    this.savedPath = paramString1;
    this.bean = paramGalleryThumbBean;
    this.path = paramString2;
    this.currentFolderId = paramLong;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DownloadQueueManager localDownloadManager2 = DownloadQueueManager.getInstance(this.listener.activity);
    // Tasks are keyed by the saved path found in SaveClickListener; a null result means nothing is
    // queued, so it only downloads.
    DownloadTask localDownloadTask = localDownloadManager2.getTask(this.savedPath);
    if (localDownloadTask != null)
      localDownloadManager2.deleteTask(localDownloadTask);
    String str1 = this.bean.getName();
    // Because the old task is deleted first, no stale task for that path remains when the new
    // download starts.
    this.listener.activity.downloadFile(this.listener.activity, str1, this.currentFolderId);
  }
}
