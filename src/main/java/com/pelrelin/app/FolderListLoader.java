/*
 * Runnable that fetches a folder list from the server and rebuilds the thumb screen's
 * diskAlertItems from it: one entry per folder email, followed by a new-file label. On success it
 * posts what 120314 to the thumb's uiHandler. On failure it turns the exception into display text
 * and posts what 120315 with that text as obj. The one exception is the remote-device-not-exist
 * text, which is handled like an empty list: it posts 120314 with only the new-file entry.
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

final class FolderListLoader implements Runnable
{
	final GalleryThumb thumb;
	String errorMessage;
	/**
	 * Only a ServerException sets this, and it stops the finally block from posting anything.
	 */
	boolean cancelled;

	FolderListLoader(GalleryThumb galleryThumb)
	{
		super();
		thumb = galleryThumb;
		errorMessage = "";
		cancelled = false;
	}

	@Override
	public final void run()
	{
		List<AccountInfo> galleryFolderList;
		try
		{
			galleryFolderList = HttpRequest.getGalleryFolderList(thumb, 2);
			if (galleryFolderList != null && galleryFolderList.size() >= 0)
			{
				Logger.log(GalleryThumb.class, (new StringBuilder("galleryFolderList.size:"))
						.append(galleryFolderList.size()).toString());
				// The list is cleared before it is refilled so that repeated runs don't pile up
				// entries; for example, folders with emails "A" and "B" give ["A", "B", new-file
				// label].
				if (thumb.diskAlertItems.size() > 0)
				{
					thumb.diskAlertItems.clear();
				}
				for (int i = 0; i < galleryFolderList.size(); i++)
				{
					String email = galleryFolderList.get(i).getEmail();
					thumb.diskAlertItems.add(email);
				}

				thumb.diskAlertItems.add(thumb.activity.getString(R.string.new_file));
				Logger.log(GalleryThumb.class, (new StringBuilder("mLabelFolderList.size:"))
								.append(thumb.diskAlertItems.size()).toString());

				thumb.uiHandler.sendEmptyMessage(120314);
			} else
			{
				errorMessage = thumb.getString(R.string.pictures_get_picture_folder_list_failed);
			}
		}
		catch (ConnectTimeoutException connecttimeoutexception)
		{
			errorMessage = thumb.getString(R.string.alt_responce_timeout);
		}
		catch (SocketTimeoutException sockettimeoutexception)
		{
			errorMessage = thumb.getString(R.string.alt_responce_timeout);
		}
		catch (HttpHostConnectException httphostconnectexception)
		{
			errorMessage = thumb.getString(R.string.alt_responce_timeout);
		}
		catch (HttpException httpexception)
		{
			errorMessage = thumb.getString(R.string.alt_httpException);
		}
		catch (ApiException apiexception)
		{
			errorMessage = apiexception.getMessage();
		}
		catch (ServerException serverexception)
		{
			cancelled = true;
			errorMessage = null;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			errorMessage = thumb.getString(R.string.alt_network_unavailable);
		}
		finally
		{
			// On success errorMessage stays empty, so this block acts only on failures. The
			// not-exist check is a case-insensitive match against the localized string.
			if (!cancelled && !TextUtils.isEmpty(errorMessage))
			{
				if (thumb.getString(R.string.error_remote_device_NotExist)
								.equalsIgnoreCase(errorMessage))
				{
					if (thumb.diskAlertItems.size() > 0)
					{
						thumb.diskAlertItems.clear();
					}
					thumb.diskAlertItems.add(thumb.activity.getString(R.string.new_file));
					Logger.log(ImageDetailActivity.class,
							(new StringBuilder("mLabelFolderList.size:"))
							.append(thumb.diskAlertItems.size()).toString());
					thumb.uiHandler.sendEmptyMessage(120314);
				} else
				{
					Message message = new Message();
					message.what = 120315;
					message.obj = errorMessage;
					thumb.uiHandler.sendMessage(message);
				}
			}
		}
	}
}
