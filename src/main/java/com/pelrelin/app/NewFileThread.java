/*
 * Creates a folder on the server for a FileList screen on a background thread. It then records the
 * folder in the local file database, reloads the list from cache and reports the outcome to the
 * screen as message 145303 or 145304.
 */
package com.pelrelin.app;

import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

final class NewFileThread
  extends Thread
{
  private FileEntry fileEntry;
  private String errorMessage = "";

  final FileList fileList;

  public NewFileThread(FileList fl, FileEntry newFile)
  {
	  fileList = fl;
	  this.fileEntry = newFile;
  }

		@Override
  public final void run()
  {
	  // While the list is still loading, the thread exits without calling the server or sending
	  // any message.
	  if (!this.fileList.isLoading)
	  {
	      boolean isSuccess = false;
	      try
	      {
	        String result = HttpRequest.createFolder(this.fileList.context, this.fileEntry.path);
	        Log.d("FileList", " NewFileThread result" + result);
	        // A null result gets the new_file_fail text, which the finally block reports as
	        // 145304.
	        if (result == null)
	        {
	          this.errorMessage = this.fileList.context.getString(com.pelrelin.app.R.string.new_file_fail);
	          return;
	        }
	        // isSuccess is set before the local updates. If addFile or the reload then throws, the
	        // exception is caught below but no error message is sent.
	        isSuccess = true;
	        this.fileList.fileListDb.addFile(this.fileEntry);
	        FileList.loadFileListFromCache(this.fileList, this.fileList.path);
	        if (this.fileList.fileList.size() > 0)
	          this.fileList.restoreCachedInfo();
	        this.fileList.sendHandlerMessage(145303, this.fileList.context.getString(com.pelrelin.app.R.string.new_file_sucess));
	        return;
	      }
	      catch (ConnectTimeoutException  e)
	      {
	        this.errorMessage = this.fileList.getString(com.pelrelin.app.R.string.alt_responce_timeout);
	      }
	      catch (ApiException   e)
	      {
	        this.errorMessage = e.getMessage();
	      }
	      catch (SocketTimeoutException e)
	      {
	        this.errorMessage = this.fileList.getString(com.pelrelin.app.R.string.alt_responce_timeout);
	      }
	      catch (ServerException  e)
	      {
	        // A null message means the finally block sends nothing for a ServerException.
	        this.errorMessage = null;
	      }
	      catch (Exception ex)
	      {
	        // errorMessage keeps its initial value here, which isEmpty treats as empty, so the
	        // screen gets no message.
	        ex.printStackTrace();
	      }
	      finally
	      {
	        if ((!isSuccess) && (!TextUtils.isEmpty(errorMessage)))
	        {
	          this.fileList.sendHandlerMessage(145304, this.errorMessage);
	        }
	      }
	    }
	  }
  }
