/*
 * Click handler for cancelling the selection; it delegates to FileList.cancelSelectAll, which the
 * handler also calls after batch operations.
 */
package com.pelrelin.app;

import android.view.View;

final class FileListCancelSelectionListener
  implements View.OnClickListener
{
  final FileList activity;

  FileListCancelSelectionListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onClick(View paramView)
  {
    FileList.cancelSelectAll(this.activity);
  }
}
