package com.pelrelin.app;

import android.os.Looper;
import android.util.Log;

import java.util.Iterator;

/**
 * Checks the selection before a backup and reports the result to the handler.
 */
final class FileCheckThread extends Thread
{
  final FileList activity;

  FileCheckThread(FileList paramFileList)
  {
    this.activity = paramFileList;
  }

  @Override
  public final void run()
  {
    // Looper for this thread; only a download start runs loop(), which keeps the thread alive for
    // the download handlers built on it. The dialog branches end the thread.
    Looper.prepare();
    // folders in the selection cannot be downloaded
    Iterator localIterator1 = this.activity.selectedFiles.iterator();
    int hasFolder;
    while (true)
    {
      if (!localIterator1.hasNext())
      {
        hasFolder = 0;
        break;
      }
      FileEntry localFileEntry1 = (FileEntry)localIterator1.next();
      // Both checked and a type of "folder", ignoring case, are required.
      if ((localFileEntry1.checked) && ("folder".compareToIgnoreCase(localFileEntry1.type) == 0))
      {
        hasFolder = 1;
        break;
      }
    }
    if (hasFolder != 0)
    {
      // One folder blocks the whole request with the notice dialog.
      this.activity.handler.sendEmptyMessage(145312);
    }
    else if (this.activity.selectedFiles.size() > 0)
    {
      // entries already saved as favorites need a confirmation first
      Iterator localIterator2 = this.activity.selectedFiles.iterator();
      int hasFavorite;
      while (true)
      {
        if (!localIterator2.hasNext())
        {
          hasFavorite = 0;
          break;
        }
        FileEntry localFileEntry2 = (FileEntry)localIterator2.next();
        Log.i("FileList", "fileContent.name " + localFileEntry2.name);
        Log.i("FileList", "fileContent.favoriteState " + localFileEntry2.favoriteState);
        // States 10 and 40 ask for confirmation first; the confirm path then repeats the call with
        // true.
        if ((localFileEntry2.favoriteState == 10) || (localFileEntry2.favoriteState == 40))
        {
          Log.d("FileList", "isHaveFavorite true");
          hasFavorite = 1;
          break;
        }
      }
      if (hasFavorite != 0)
        this.activity.handler.sendEmptyMessage(145311);
      else
      {
        FileList.downloadSelectedFiles(this.activity, false);
        Looper.loop();
      }
    }
  }
}
