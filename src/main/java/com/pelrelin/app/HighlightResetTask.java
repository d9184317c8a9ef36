/*
 * Timer task that ends a row highlight. It runs on the Timer's thread, so instead of touching the
 * view it sends code 3 with that view through FileList.sendMessage, and handler case 3 restores
 * the background.
 */
package com.pelrelin.app;

import android.view.View;

import java.util.TimerTask;

final class HighlightResetTask extends TimerTask
{
  final ListItemHighlighter highlighter;
  private final View itemView;

  HighlightResetTask(ListItemHighlighter paramListItemHighlighter, View paramView)
  {
    this.highlighter = paramListItemHighlighter;
    this.itemView = paramView;
  }

  @Override
  public final void run()
  {
    FileList.sendMessage(this.highlighter.handler.fileList, 3, this.itemView);
  }
}
