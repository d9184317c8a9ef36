/*
 * Click handler that calls FileList.selectAll for the activity; it is the counterpart of the
 * cancel-selection button.
 */
package com.pelrelin.app;

import android.view.View;

final class FileListNavigateUpListener
  implements View.OnClickListener
{
  final FileList activity;

  FileListNavigateUpListener(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void onClick(View paramView)
  {
    FileList.selectAll(this.activity);
  }
}
