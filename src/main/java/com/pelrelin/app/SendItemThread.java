/*
 * Deletes one item on the server, keyed by its nickname, off the main thread, and reports the
 * outcome through the folder's handler. Each error type is mapped to a user message. A report is
 * sent only while folder.deleting is still set, and that flag is cleared before sending.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;

import com.pelrelin.app.base.AccountInfo;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

final class SendItemThread extends Thread {
	final GalleryFolder folder;
	final AccountInfo item;
	

	public SendItemThread(GalleryFolder galleryFolder,AccountInfo info) {
		super();
		this.folder = galleryFolder;
		this.item = info;
	}

	@Override
	public final void run() {
		// The message value carries the outcome. Empty means success and sends message 9 with the
		// item. Non-empty text means failure and sends message 8. Null, from a server exception,
		// sends nothing.
		String message = "";
		try {
			HttpRequest.deleteImage2(folder.activity, item.getNickname());
		}
		catch (ConnectTimeoutException e) {
			message = folder.getString(R.string.alt_responce_timeout);
		} catch (SocketTimeoutException e) {
			message = folder.getString(R.string.alt_responce_timeout);
		}
		catch (HttpException e) {
			message = folder.getString(R.string.alt_httpException);
		}
		catch (ApiException e) {

			message = e.getMessage();
		} catch (ServerException e) {
			// no result message is sent for a server exception
			message = null;
		} catch (Exception e) {
			message = folder.getString(R.string.alt_network_unavailable);
		} finally {
			if(folder.deleting){
				GalleryFolder.clearDeleting(folder, false);
				if (!TextUtils.isEmpty(message)) {
					Message msg = new Message();
					msg.what = 8;
					msg.obj = message;

					if (folder.handler != null) {
						folder.handler.sendMessage(msg);
					}

				} else if (folder.handler != null && message != null) {
					Message msg = new Message();
					msg.what = 9;
					msg.obj = item;
					folder.handler.sendMessage(msg);

				}
				
			}
		}
	}

}
