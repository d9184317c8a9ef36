/*
 * Background thread that, once started, passes each listed path that still exists to
 * NetworkUtils.deleteFile. Paths that are already gone are skipped.
 */
package com.pelrelin.app.cache;

import java.io.File;
import java.util.ArrayList;

import com.pelrelin.app.util.NetworkUtils;

final class DeleteFilesThread extends Thread
{
  final Cache cache;
  private final ArrayList<String> paths;

  DeleteFilesThread(Cache cache, ArrayList<String> paths)
  {
    this.cache = cache;
    this.paths = paths;
  }

  public final void run()
  {
    for (int i = 0;i < paths.size(); i++) {
      File file = new File(paths.get(i));
      if (file.exists())
        NetworkUtils.deleteFile(file);
    }
  }
}
