/*
 * Negative button handler for the message 145311 dialog. It does nothing, so the click just closes
 * the dialog and no download starts.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class NoOpDialogListener
  implements DialogInterface.OnClickListener
{
  final FileListHandler handler;

  NoOpDialogListener(FileListHandler paramFileListHandler)
  {
    this.handler = paramFileListHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
