/*
 * Creates a share for one file name on a worker thread and reports back to Search through its
 * handler messages. Names over 255 characters are rejected before any request, and a non-empty
 * device name in the reply counts as success. Each failure type sets a matching errorMessage; a
 * ServerException leaves it null. The finally block always posts 5, then 6 on success or 4 and 6
 * on failure, so early returns also report.
 */
package com.pelrelin.app;

import com.pelrelin.app.base.DeviceInfo;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

final class FileInfoThread extends Thread {

	final Search search;
	private final String fileName;

	FileInfoThread(Search activity, String name) {
		search = activity;
		fileName = name;
	}

	public final void run() {
		boolean success = false;

		try {
			if (fileName != null && fileName.length() > 255) {
				search.errorMessage = search.searchActivity.getString(R.string.file_name_too_long);

				return;
			}

			final DeviceInfo deviceInfo = HttpRequest.createShare(
					search.searchActivity, fileName);

			if (deviceInfo.getDeviceName() != null
					&& deviceInfo.getDeviceName().length() != 0) {
				Share.requestReload();
				success = true;

				// ProgressCancelListener sets isLoading when the dialog is cancelled. In that case
				// the share is not shown, and the flag is cleared so it does not affect the next
				// request.
				if (search.isLoading) {
					search.isLoading = false;
				} else {
					Share.shareContent(search.searchActivity, deviceInfo);
				}
			} else {
				search.errorMessage = search.getString(R.string.search_connect_error);
			}
		} catch (ConnectTimeoutException e) {
			search.errorMessage = search.getString(R.string.alt_responce_timeout);
		} catch (SocketTimeoutException e) {
			search.errorMessage = search.getString(R.string.alt_responce_timeout);
		} catch (HttpException e) {
			search.errorMessage = search.getString(R.string.alt_httpException);
		} catch (ApiException e) {
			search.errorMessage = e.getMessage();
		} catch (ServerException e) {
			search.errorMessage = null;
		} catch (Exception e) {
			search.errorMessage = search.getString(R.string.alt_network_unavailable);
		} finally {
			search.sendHandlerMessage(5, null);

			if (success) {
				search.sendHandlerMessage(6, null);
			} else {
				search.sendHandlerMessage(4, null);
				search.sendHandlerMessage(6, null);
			}
		}
	}
}
