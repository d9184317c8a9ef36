/*
 * Refresh callback, reached through ButtonCallback.onRefresh, that reloads the list by calling
 * FileList.loadFileList.
 */
package com.pelrelin.app;

import com.pelrelin.app.view.ButtonCallback;

final class FileListCompletionListener
  implements ButtonCallback
{
  final FileList activity;

  FileListCompletionListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onRefresh()
  {
    this.activity.loadFileList();
  }
}
