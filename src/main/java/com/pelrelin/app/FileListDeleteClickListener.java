/*
 * Delete button handler: it passes selectedFiles to FileList.confirmDeleteSelected only when there
 * is a network connection and the selection is non-null and non-empty; otherwise the click is
 * ignored.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.util.NetworkUtils;

final class FileListDeleteClickListener
  implements View.OnClickListener
{
  final FileList activity;

  FileListDeleteClickListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onClick(View paramView)
  {
    if ((NetworkUtils.isNetworkAvailable(this.activity.context)) && (this.activity.selectedFiles != null) && (this.activity.selectedFiles.size() > 0))
      FileList.confirmDeleteSelected(this.activity, this.activity.selectedFiles);
  }
}
