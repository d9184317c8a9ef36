/*
 * Click handler that finishes the FileList activity; nothing is saved here before it closes.
 */
package com.pelrelin.app;

import android.view.View;

final class FileListCloseListener
  implements View.OnClickListener
{
  final FileList activity;

  FileListCloseListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
