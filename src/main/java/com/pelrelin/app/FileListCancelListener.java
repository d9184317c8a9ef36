/*
 * Action callback that ends the pull-to-refresh state by calling onRefreshComplete on
 * pullRefreshView, without reloading anything.
 */
package com.pelrelin.app;

import com.pelrelin.app.view.ViewActionListener;

final class FileListCancelListener
  implements ViewActionListener
{
  final FileList activity;

  FileListCancelListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onAction()
  {
    this.activity.pullRefreshView.onRefreshComplete();
  }
}
