/*
 * Click handler that hides the tips through FileList.hideTips, the same call message 0 makes
 * before it cancels refreshTimer.
 */
package com.pelrelin.app;

import android.view.View;

final class FileListReloadListener
  implements View.OnClickListener
{
  final FileList activity;

  FileListReloadListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onClick(View paramView)
  {
    FileList.hideTips(this.activity);
  }
}
