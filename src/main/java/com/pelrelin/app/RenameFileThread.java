/*
 * Renames a file on the server for a FileList screen on a background thread, then copies the new
 * name and path into the local database and the in-memory list. The outcome goes to
 * fileList.handler as one message with the text to show in obj. The code is 145308 when the rename
 * was applied to an entry in the list, and 145307 otherwise.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

import share.system.Logger;

final class RenameFileThread
  extends Thread
{
  private FileEntry fileEntry;
  private String newName;
  final FileList fileList;

  public RenameFileThread(FileList fl, String newName, FileEntry renameFile)
  {
	  this.fileList = fl;
    this.fileEntry = renameFile;
    this.newName = newName;
  }

		@Override
  public final void run()
  {
    // 145307 and the network-unavailable text are the defaults, so an empty reply or a non-zero
    // result field is reported with them.
    int message = 145307;
    String errorMessage = this.fileList.getString(com.pelrelin.app.R.string.alt_network_unavailable);
    try
    {
      String result = HttpRequest.rename(this.fileList.context, newName, fileEntry.path);
      Log.i("FileList", "ReName result " + result);
      // A reply that is not valid JSON, or that has no int result field, throws JSONException. The
      // last catch handles it with the same network text.
      if ((!TextUtils.isEmpty(result)) && (new JSONObject(result).getInt("result") == 0))
      {
        FileEntry modifyTrash = new FileEntry();
        modifyTrash.name = this.newName;
        // Only the last occurrence of the old name in the path is swapped. For example,
        // "/docs/docs" renamed from "docs" to "x" becomes "/docs/x".
        int cut = this.fileEntry.path.lastIndexOf(this.fileEntry.name);
        modifyTrash.path = cut < 0 ? this.fileEntry.path : this.fileEntry.path.substring(0, cut) + this.newName + this.fileEntry.path.substring(cut + this.fileEntry.name.length());
        // The database is updated before the in-memory list, so it changes even when the entry is
        // not found below.
        this.fileList.fileListDb.updateFile(this.fileEntry, modifyTrash);
        Logger.log(FileList.class, "newfile path:" + modifyTrash.path);
        // indexOf compares entries with FileEntry's equals. When no match is found, the code stays
        // 145307 although the text becomes the success string.
        int index = fileList.fileList.indexOf(this.fileEntry);
        Logger.log(FileList.class, "rename position:" + index);
        if (index >= 0) {
          ((FileEntry)fileList.fileList.get(index)).name = newName;
          ((FileEntry)fileList.fileList.get(index)).path = modifyTrash.path;
          message = 145308;
        }
        errorMessage = this.fileList.context.getString(com.pelrelin.app.R.string.rename_file_success);
      }
      else
      {
        message = 145307;
      }
    }
    catch (ConnectTimeoutException e)
    {
      errorMessage = this.fileList.getString(com.pelrelin.app.R.string.alt_responce_timeout);
    } catch (SocketTimeoutException e) {
      errorMessage = this.fileList.getString(com.pelrelin.app.R.string.alt_responce_timeout);
    } catch (HttpException e) {
      errorMessage = this.fileList.getString(com.pelrelin.app.R.string.net_error_later_edit);
    } catch (ApiException e) {
      errorMessage = e.getMessage();
    } catch (ServerException e) {
      // A null text makes the finally block send nothing.
      errorMessage = null;
    } catch (Exception e) {
      errorMessage = this.fileList.getString(com.pelrelin.app.R.string.alt_network_unavailable);
    } finally {
      // Nothing is sent when handler is null.
      if (this.fileList.handler != null)
        if ((!TextUtils.isEmpty(errorMessage))) {
          Message modifyTrash = new Message();
          modifyTrash.what = message;
          modifyTrash.obj = errorMessage;
          this.fileList.handler.sendMessage(modifyTrash);
        }
    }
  }
}
