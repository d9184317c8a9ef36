/*
 * Click handler that passes the activity and the clicked view to FileList.toggleOperatePopup.
 */
package com.pelrelin.app;

import android.view.View;

final class FileListSortOptionListener
  implements View.OnClickListener
{
  final FileList activity;

  FileListSortOptionListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onClick(View paramView)
  {
    FileList.toggleOperatePopup(this.activity, paramView);
  }
}
