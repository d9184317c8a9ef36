/*
 * The only button of the message 145312 dialog, which turns down folders in a download; clicking
 * it clears the selection through FileList.cancelSelectAll.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class DeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final FileListHandler handler;

  DeleteConfirmListener(FileListHandler paramFileListHandler)
  {
    this.handler = paramFileListHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    FileList.cancelSelectAll(this.handler.fileList);
  }
}
