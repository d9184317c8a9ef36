/*
 * Click handler that puts FileList into edit mode through FileList.enterEditMode; it does not
 * reload the list.
 */
package com.pelrelin.app;

import android.view.View;

final class FileListRefreshListener
  implements View.OnClickListener
{
  final FileList activity;

  FileListRefreshListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onClick(View paramView)
  {
    FileList.enterEditMode(this.activity);
  }
}
