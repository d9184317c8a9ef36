/*
 * Thread that asks the server to rename one item and, on success, updates that item's name and
 * path in folder.fileList in place. Afterwards it always clears the folder's renaming flag. Then,
 * if there is text to show, it sends the folder's handler a message with that text as obj.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.base.AccountInfo;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

import share.system.Logger;

final class RenameTask extends Thread
{
	final GalleryFolder folder;
	private AccountInfo item;
	private String newName;

	public RenameTask(GalleryFolder galleryfolder, String s, AccountInfo aaccountinfo)
	{
		super();
		folder = galleryfolder;
		item = aaccountinfo;
		newName = s;
	}

	@Override
	public final void run()
	{
		// Message code: 11 is the default and failure code; it becomes 12 only when the server
		// returns result 0 and the item is still found in fileList.
		int i = 11;
		// Default text, which is sent unchanged if the renaming flag is already off and no
		// exception occurs.
		String s = folder.getString(R.string.alt_network_unavailable);
		try
		{
			String s3 = HttpRequest.rename(folder.activity, newName,
					item.getNickname());
			Log.i("Gallery", (new StringBuilder("ReName result ")).append(s3)
					.toString());
			// The server response is applied only while the folder is still marked as renaming.
			if (folder.renaming)
			{
				// Success needs a non-empty body whose JSON field result equals 0; a body that
				// can't be parsed throws and lands in the generic catch.
				if (!TextUtils.isEmpty(s3) && new JSONObject(s3).getInt("result") == 0)
				{
					FileEntry fileentry = new FileEntry();
					fileentry.name = newName;
					// Swaps the last occurrence of the old name in the path. For example,
					// "/pics/a.jpg" with email "a.jpg" and new name "b.jpg" gives "/pics/b.jpg".
					int cut = item.getNickname().lastIndexOf(item.getEmail());
					fileentry.path = cut < 0 ? item.getNickname() : item.getNickname().substring(0, cut) + newName + item.getNickname().substring(cut + item.getEmail().length());
					Logger.log(FileList.class, (new StringBuilder("newfile path:"))
							.append(fileentry.path).toString());
					// indexOf depends on AccountInfo equality. If the item is no longer in the
					// list, no entry changes and the code stays 11 even though the success text is
					// sent.
					int k = folder.fileList.indexOf(item);
					Logger.log(FileList.class, (new StringBuilder("rename position:"))
							.append(k).toString());
					if (k >= 0)
					{
						folder.fileList.get(k).setEmail(newName);
						folder.fileList.get(k).setNickname(fileentry.path);
						i = 12;
					}
					s = folder.activity.getString(R.string.rename_file_success);
				}
				else
				{
					i = 11;
				}
			}
		}
		catch (ConnectTimeoutException connecttimeoutexception)
		{
			s = folder.getString(R.string.alt_responce_timeout);
		}
		catch (SocketTimeoutException sockettimeoutexception)
		{
			s = folder.getString(R.string.alt_responce_timeout);
		}
		catch (HttpException httpexception)
		{
			s = folder.getString(R.string.net_error_later_edit);
		}
		catch (ApiException apiexception)
		{
			s = apiexception.getMessage();
		}
		catch (ServerException serverexception)
		{
			// No message is shown for this error
			s = null;
		}
		catch (Exception exception)
		{
			s = folder.getString(R.string.alt_network_unavailable);
		}
		finally
		{
			GalleryFolder.clearRenaming(folder, false);
			if (folder.handler != null && !TextUtils.isEmpty(s))
			{
				Message message = new Message();
				message.what = i;
				message.obj = s;
				folder.handler.sendMessage(message);
			}
		}
	}
}
