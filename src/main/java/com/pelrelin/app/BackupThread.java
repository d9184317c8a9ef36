/*
 * Runs FileList.downloadSelectedFiles with true on its own thread with a Looper, keeping the
 * download off the UI thread; the direct path in FileCheckThread passes false.
 */
package com.pelrelin.app;

import android.os.Looper;

final class BackupThread extends Thread
{
  final BackupConfirmListener listener;

  BackupThread(BackupConfirmListener paramBackupConfirmListener)
  {
    this.listener = paramBackupConfirmListener;
  }

  @Override
  public final void run()
  {
    Looper.prepare();
    FileList.downloadSelectedFiles(this.listener.handler.fileList, true);
    Looper.loop();
  }
}
