/*
 * Fetches the gallery folder list and rebuilds the activity's shared labels list from it, always
 * ending with a new-folder entry, then sends message 122106 to the activity's imageAdapter
 * handler. Each failure is mapped to a user-facing message, and the finally block posts that text
 * as message 122107. There are two exceptions to this. A ServerException suppresses any report. A
 * "remote device does not exist" message instead yields a list holding only the new-folder entry.
 * FolderSelectListener later indexes this list by position.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;

import com.pelrelin.app.base.AccountInfo;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import share.system.Logger;

final class FolderListTask
  implements Runnable
{
  final ImageDetailActivity activity;
  /**
   * Error text for the handler; it stays empty on success, so the finally block sends nothing
   * extra.
   */
  String message = "";
  /**
   * Set only by the ServerException branch, where the message is also nulled, so nothing is
   * reported.
   */
  boolean ignoreError = false;

  FolderListTask(ImageDetailActivity paramImageDetailActivity)
  {
    this.activity = paramImageDetailActivity;
  }

  @Override
  public final void run()
  {
    try
    {
      List localList = HttpRequest.getGalleryFolderList(this.activity, 2);
      // A list of any size, even empty, counts as success; only a null result falls through to the
      // failure text.
      if ((localList != null) && (localList.size() >= 0))
      {
        Logger.debug(ImageDetailActivity.class, "galleryFolderList.size:" + localList.size());
        // Clearing first stops repeated fetches from piling up duplicate names.
        if (this.activity.labels.size() > 0)
        {
          this.activity.labels.clear();
        }
        for (int i = 0; i < localList.size(); i++)
        {
          // Folder names are taken from getEmail of each returned AccountInfo.
          String str = ((AccountInfo)localList.get(i)).getEmail();
          this.activity.labels.add(str);
        }
        // the last entry stands for creating a new folder
        this.activity.labels.add(this.activity.appContext.getString(R.string.new_file));
        // Example: three folders give a size of 4, with the new-folder entry at index 3.
        Logger.debug(ImageDetailActivity.class, "mLabelFolderList.size:" + this.activity.labels.size());
        this.activity.imageAdapter.sendEmptyMessage(122106);
        return;
      }
      // No return is reached here, so finally posts this text as 122107.
      this.message = this.activity.getString(R.string.pictures_get_picture_folder_list_failed);
    }
    catch (ConnectTimeoutException localConnectTimeoutException)
    {
      this.message = this.activity.getString(R.string.alt_responce_timeout);
    }
    catch (SocketTimeoutException localSocketTimeoutException)
    {
      this.message = this.activity.getString(R.string.alt_responce_timeout);
    }
    catch (HttpHostConnectException localHttpHostConnectException)
    {
      this.message = this.activity.getString(R.string.alt_responce_timeout);
    }
    catch (HttpException localHttpException)
    {
      this.message = this.activity.getString(R.string.alt_httpException);
    }
    catch (ApiException localApiException)
    {
      this.message = localApiException.getMessage();
    }
    catch (ServerException localServerException)
    {
      this.ignoreError = true;
      this.message = null;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      this.message = this.activity.getString(R.string.alt_network_unavailable);
    }
    finally
    {
      // Finally also runs after the success return, but message is still empty there, so the check
      // skips it.
      if ((!this.ignoreError) && (!TextUtils.isEmpty(this.message)))
      {
        // a missing remote device still gets the "new folder" entry
        if (this.activity.getString(R.string.error_remote_device_NotExist).equalsIgnoreCase(this.message))
        {
          if (this.activity.labels.size() > 0)
          {
            this.activity.labels.clear();
          }
          this.activity.labels.add(this.activity.appContext.getString(R.string.new_file));
          Logger.debug(ImageDetailActivity.class, "mLabelFolderList.size:" + this.activity.labels.size());
          this.activity.imageAdapter.sendEmptyMessage(122106);
        }
        else
        {
          Message localMessage = new Message();
          localMessage.what = 122107;
          localMessage.obj = this.message;
          this.activity.imageAdapter.sendMessage(localMessage);
        }
      }
    }
  }
}
