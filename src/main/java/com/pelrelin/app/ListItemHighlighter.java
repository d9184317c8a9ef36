/*
 * Runnable posted to the ListView after setSelection; it highlights the row at position and
 * schedules a HighlightResetTask that clears the highlight 3000 ms later.
 */
package com.pelrelin.app;

import android.view.View;

import java.util.Timer;

final class ListItemHighlighter
  implements Runnable
{
  final FileListHandler handler;
  private final int position;

  ListItemHighlighter(FileListHandler paramFileListHandler, int paramInt)
  {
    this.handler = paramFileListHandler;
    this.position = paramInt;
  }

  @Override
  public final void run()
  {
    // Children exist only for visible rows: position 12 with first visible 10 gives child 2, and
    // an off-screen row gives null, which means no highlight.
    View localView = this.handler.fileList.getListView().getChildAt(this.position - this.handler.fileList.getListView().getFirstVisiblePosition());
    if (localView != null)
    {
      localView.setBackgroundResource(R.drawable.list_bg_p);
      new Timer().schedule(new HighlightResetTask(this, localView), 3000L);
    }
  }
}
