/*
 * Fetches the picture group month list in the background and reports to Pictures by message code.
 * The finally block always sends 2 to hide the progress dialog. On success it sends 3 to show the
 * groups, or, if ready is already set, only marks the screen paused. A null list or any caught
 * exception stores error text, marks ready and sends 1 to show the error.
 */
package com.pelrelin.app;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 加载图片信息
 */
final class PicturesLoadThread extends Thread {
	final Pictures pictures;

	PicturesLoadThread(Pictures pictures) {
		this.pictures = pictures;
	}

	@Override
	public final void run() {
		boolean flag = false;
		try {
			try {
				pictures.groups = HttpRequest
						.getLibraryGroupMonthList(pictures.context);
				if (pictures.groups == null) {
					Pictures.markReady(pictures, true);
					pictures.text = pictures
							.getString(R.string.pictures_get_picture_folder_list_failed);
				} else if (pictures.ready) {
					// With ready already set no display is requested; the list stays in
					// pictures.groups.
					flag = true;
					Pictures.markPaused(pictures, true);
				} else {
					flag = true;
					Pictures.sendMessage(pictures, 3, null);
				}
			} catch (ConnectTimeoutException e) {
				pictures.text = pictures
						.getString(R.string.alt_responce_timeout);
			} catch (SocketTimeoutException e) {
				pictures.text = pictures
						.getString(R.string.alt_responce_timeout);
			} catch (HttpException e) {
				pictures.text = pictures.getString(R.string.alt_httpException);
			} catch (ApiException e) {
				pictures.text = e.getMessage();
			} catch (Exception e) {
				pictures.text = pictures
						.getString(R.string.alt_network_unavailable);
			}
		} finally {
			Pictures.sendMessage(pictures, 2, null);
			// flag is true only after a non-null list, so the ready mark and error message below
			// are skipped.
			if (flag) {
				// 已取得列表时不再向外抛出异常
				return;
			}
			Pictures.markReady(pictures, true);
			Pictures.sendMessage(pictures, 1, null);
		}
	}
}
