/*
 * Download button handler that calls FileList.downloadSelected when the network is available.
 * Unlike the delete and backup buttons, it checks nothing about the selection here.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.util.NetworkUtils;

final class FileListDownloadClickListener
  implements View.OnClickListener
{
  final FileList activity;

  FileListDownloadClickListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (NetworkUtils.isNetworkAvailable(this.activity.context))
      FileList.downloadSelected(this.activity);
  }
}
