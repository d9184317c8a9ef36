/*
 * Confirms the download offered by the message 145311 dialog. When the network is up it shows
 * dialog 6 and runs the download on a BackupThread; otherwise the click does nothing.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.util.NetworkUtils;

final class BackupConfirmListener
  implements DialogInterface.OnClickListener
{
  final FileListHandler handler;

  BackupConfirmListener(FileListHandler paramFileListHandler)
  {
    this.handler = paramFileListHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (NetworkUtils.isNetworkAvailable(this.handler.fileList.context))
    {
      this.handler.fileList.showDialog(6);
      new BackupThread(this).start();
    }
  }
}
