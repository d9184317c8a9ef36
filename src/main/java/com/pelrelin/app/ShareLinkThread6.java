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
final class ShareLinkThread6 extends Thread {
	final ButtonClickListener holder;

	ShareLinkThread6(ButtonClickListener buttonClickListener) {
		holder = buttonClickListener;
	}

	@Override
	public final void run() {
		boolean flag = false;
		try {
			try {
				// Paths over 255 characters are rejected before any request is made; a null path
				// goes on to the request.
				if (holder.view.pictureItem.path != null
						&& holder.view.pictureItem.path.length() > 255) {
					holder.view.text = holder.view.context
							.getString(R.string.file_name_too_long);
					flag = false;
				} else {
					DeviceInfo deviceInfo = HttpRequest.createShare(
							holder.view.context, holder.view.pictureItem.path);
					// A null or empty device name from createShare counts as failure and shows the
					// failure text.
					if (deviceInfo.getDeviceName() == null
							|| deviceInfo.getDeviceName().length() == 0) {
						flag = false;
						holder.view.text = holder.view
								.getString(R.string.pictureview_get_share_link_failed);
					} else {
						Share.requestReload();
						flag = true;
						// A set view flag is consumed here and the share is not shown; otherwise
						// the share opens.
						if (holder.view.flag) {
							holder.view.flag = false;
						} else {
							Share.shareContent(holder.view.context, deviceInfo);
						}
					}
				}
			} catch (ConnectTimeoutException e) {
				holder.view.text = holder.view
						.getString(R.string.alt_responce_timeout);
			} catch (SocketTimeoutException e) {
				holder.view.text = holder.view
						.getString(R.string.alt_responce_timeout);
			} catch (HttpException e) {
				holder.view.text = holder.view
						.getString(R.string.alt_httpException);
			} catch (ApiException e) {
				holder.view.text = e.getMessage();
			} catch (Exception e) {
				// Only a message equal to "No value for url", ignoring case, means file not found;
				// anything else means no network.
				if (e.getMessage() != null
						&& e.getMessage().compareToIgnoreCase("No value for url") == 0) {
					holder.view.text = holder.view
							.getString(R.string.alt_filenotfoundexception);
				} else {
					holder.view.text = holder.view
							.getString(R.string.alt_network_unavailable);
				}
			}
		} finally {
			// Code 1 closes the progress dialog, and code 2 clears loading last. On failure, code
			// 0 first shows the text set above.
			PictureView.sendMessage(holder.view, 1, null);
			if (flag) {
				PictureView.sendMessage(holder.view, 2, null);
				// 已取得链接时不再向外抛出异常
				return;
			} else {
				PictureView.sendMessage(holder.view, 0, null);
				PictureView.sendMessage(holder.view, 2, null);
			}
		}
	}
}
