/*
 * Fetches the disk list for a Files screen on a background thread and stores it in files.diskList.
 * When the list comes back null or the fetch throws, it puts a message for the user in
 * files.pendingRequest instead.
 */
package com.pelrelin.app;

import com.pelrelin.app.connection.HttpRequest;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

final class DiskSpaceThread
  extends Thread
{
  final Files files;

  DiskSpaceThread(Files files)
  {
	  this.files = files;
  }

		@Override
  public final void run()
  {
    boolean retBool = false;
    try
    {
      files.diskList = HttpRequest.getAllDiskSpaceInfoList(files.parentContext);
      if (files.diskList == null)
      {
        files.pendingRequest = files.getString(R.string.get_disk_space_failed);
        return;
      }
      retBool = true;
      // The loading flag is cleared only when a list has arrived.
      if (files.isLoading) {
        Files.setLoading(files, false);
      }
    }
    catch (ConnectTimeoutException e)
    {
      files.pendingRequest = files.getString(R.string.alt_responce_timeout);
    }
    catch (SocketTimeoutException e)
    {
      files.pendingRequest = files.getString(R.string.alt_responce_timeout);
    }
    catch (Exception ex)
    {
      files.pendingRequest = files.getString(R.string.get_disk_space_failed);
    }
    finally
    {
      // This runs on every path, including the early return for a null list, so the screen is told
      // each time that the request ended.
      Files.sendLocalMessage(files, 4, null);
      // once the disk list has arrived, a later failure is not propagated
      if (retBool) {
        return;
      }
    }
  }
}
