/*
 * Requests a share link for the item shown in a ButtonClickListener's pictureView and turns the
 * outcome into view messages. On success it calls Share.requestReload and then either opens
 * Share.shareContent or consumes pictureView.flag, a flag shared with the view. On failure it
 * leaves text in pictureView.text. The finally block picks the message sequence from a local
 * success flag.
 */
package com.pelrelin.app;

import com.pelrelin.app.base.DeviceInfo;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 获取分享链接
 */
final class PictureViewShareLinkThread extends Thread {
	final ButtonClickListener holder;

	PictureViewShareLinkThread(ButtonClickListener buttonClickListener) {
		holder = buttonClickListener;
	}

	@Override
	public final void run() {
		// Becomes true only after a non-empty link; finally uses it to skip message 0.
		boolean flag = false;
		try {
			try {
				// Paths over 255 characters are rejected before any request is made; a null path
				// goes on to the request.
				if (holder.pictureView.item.path != null
						&& holder.pictureView.item.path.length() > 255) {
					holder.pictureView.text = holder.pictureView.context
							.getString(R.string.file_name_too_long);
					flag = false;
				} else {
					// If createShare returns null, the next check throws and the general handler
					// chooses the text from the exception's message.
					DeviceInfo deviceInfo = HttpRequest.createShare(
							holder.pictureView.context, holder.pictureView.item.path);
					// A null or empty device name from createShare counts as failure and shows the
					// failure text.
					if (deviceInfo.getDeviceName() == null
							|| deviceInfo.getDeviceName().length() == 0) {
						flag = false;
						holder.pictureView.text = holder.pictureView
								.getString(R.string.pictureview_get_share_link_failed);
					} else {
						Share.requestReload();
						// Set before the share is opened, so a failure inside shareContent is not
						// reported as a link failure.
						flag = true;
						// A set view flag is consumed here and the share is not shown; otherwise
						// the share opens.
						if (holder.pictureView.flag) {
							holder.pictureView.flag = false;
						} else {
							Share.shareContent(holder.pictureView.context, deviceInfo);
						}
					}
				}
			} catch (ConnectTimeoutException e) {
				holder.pictureView.text = holder.pictureView
						.getString(R.string.alt_responce_timeout);
			} catch (SocketTimeoutException e) {
				holder.pictureView.text = holder.pictureView
						.getString(R.string.alt_responce_timeout);
			} catch (HttpException e) {
				holder.pictureView.text = holder.pictureView
						.getString(R.string.alt_httpException);
			} catch (ApiException e) {
				holder.pictureView.text = e.getMessage();
			} catch (Exception e) {
				// Only a message equal to "No value for url", ignoring case, means file not found;
				// anything else means no network.
				if (e.getMessage() != null
						&& e.getMessage().compareToIgnoreCase("No value for url") == 0) {
					holder.pictureView.text = holder.pictureView
							.getString(R.string.alt_filenotfoundexception);
				} else {
					holder.pictureView.text = holder.pictureView
							.getString(R.string.alt_network_unavailable);
				}
			}
		} finally {
			// Code 1 closes the progress dialog, and code 2 clears loading last. On failure, code
			// 0 first shows the text set above.
			PictureView.sendMessage(holder.pictureView, 1, null);
			if (flag) {
				PictureView.sendMessage(holder.pictureView, 2, null);
				// 已取得链接时不再向外抛出异常
				return;
			} else {
				PictureView.sendMessage(holder.pictureView, 0, null);
				PictureView.sendMessage(holder.pictureView, 2, null);
			}
		}
	}
}
