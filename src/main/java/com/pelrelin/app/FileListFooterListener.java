/*
 * Click handler that leaves edit mode through FileList.exitEditMode, the same call the handler
 * makes after backups and deletes.
 */
package com.pelrelin.app;

import android.view.View;

final class FileListFooterListener
  implements View.OnClickListener
{
  final FileList activity;

  FileListFooterListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.exitEditMode();
  }
}
