/*
 * Background worker that removes the given items on the server and reports back through uiHandler.
 * It writes the item names as a quoted array, starts a remove operation with operateFile2 to get
 * an operation id, then polls getOperateFileStatus until finished is 1 or a call throws. On
 * success it saves the items through saveThumbs under folderName and sends message 120311 with a
 * count string. Each failure sends 120310 with a text. Afterwards the operation id is cleared on
 * the server, except when the start call failed.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.GalleryThumbDbHelper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class RemoveFilesThread extends Thread {
	final GalleryThumb gallery;
	ArrayList paths;

	public RemoveFilesThread(GalleryThumb thumb, ArrayList paths2) {
		gallery = thumb;
		this.paths = paths2;
	}

	@Override
	public final void run() {
		// Null or empty input returns at once, so no request is sent and no message reaches the
		// UI.
		if ((paths == null) || paths.size() <= 0) {
			return;
		}

		// Items named a and b give ["a","b"]; only the last name is written without a trailing
		// comma.
		StringBuffer pathBuffer = new StringBuffer();
		pathBuffer.append("[");
		for (int i = 0; i < paths.size(); ++i) {
			if (i == paths.size() - 1) {
				pathBuffer.append("\"" + ((GalleryThumbBean) paths.get(i)).getName() + "\"");
				break;
			}
			pathBuffer.append("\"" + ((GalleryThumbBean) paths.get(i)).getName() + "\",");
		}

		pathBuffer.append("]");

		Log.d("GalleryThumb", "path " + pathBuffer.toString());

		String errorMessage = null;
		String id = null;
		// The three timeout-type failures share one text, an ApiException shows its own message,
		// and any other exception maps to the network-unavailable text.
		try {
			id = HttpRequest.operateFile2(gallery.activity, pathBuffer.toString(), "remove");
			Log.d("GalleryThumb", "id " + id);
		} catch (SocketTimeoutException e) {
			errorMessage = gallery.getString(R.string.alt_responce_timeout);
		} catch (ConnectTimeoutException e) {
			errorMessage = gallery.getString(R.string.alt_responce_timeout);
		} catch (HttpHostConnectException e) {
			errorMessage = gallery.getString(R.string.alt_responce_timeout);
		} catch (HttpException e) {
			errorMessage = gallery.getString(R.string.alt_httpException);
		} catch (ApiException e) {
			errorMessage = e.getMessage();
		} catch (Exception e) {
			errorMessage = gallery.getString(R.string.alt_network_unavailable);
		} finally {
			Log.d("GalleryThumb", "errorMessage " + errorMessage);

			// The return inside finally ends the thread once an error is posted, or dropped when
			// uiHandler is null, so polling and clearOperateFile are skipped.
			if (!(TextUtils.isEmpty(errorMessage))) {

				Message message = new Message();

				message.what = 120310;
				message.obj = errorMessage;
				if (gallery.uiHandler != null) {
					gallery.uiHandler.sendMessage(message);
				}
				return;
			}
		}
		FileOperationStatus fileStatus = null;
		// A null or empty id with no error skips this block and goes straight to clearOperateFile
		// without any UI message.
		if (!(TextUtils.isEmpty(id)) && (TextUtils.isEmpty(errorMessage))) {
			boolean BOOL = true;

			// poll the server until the remove operation is finished or fails
			while (BOOL) {
				// Each pass makes one status request straight after the last; the loop ends only
				// when finished is 1 or a call throws.
				try {
					fileStatus = HttpRequest.getOperateFileStatus(gallery.activity, id);
					if (fileStatus.finished == 1) {
						BOOL = false;
					}
				} catch (SocketTimeoutException e) {

					errorMessage = gallery.getString(R.string.alt_responce_timeout);
					BOOL = false;
				} catch (ConnectTimeoutException e) {

					errorMessage = gallery.getString(R.string.alt_responce_timeout);
					BOOL = false;
				} catch (HttpException e) {
					errorMessage = gallery.getString(R.string.alt_httpException);
					BOOL = false;
				} catch (ApiException e) {
					errorMessage = e.getMessage();
					BOOL = false;
				} catch (Exception e) {
					errorMessage = gallery.getString(R.string.alt_network_unavailable);

					BOOL = false;
				}
			}
			Log.d("GalleryThumb", "errorMessage " + errorMessage);

			Message message = new Message();
			// When polling stopped on an exception, fileStatus may be stale or null, so this
			// branch does not read it.
			if (!(TextUtils.isEmpty(errorMessage))) {

				message.what = 120310;
				message.obj = errorMessage;
			} else {
				Log.d("GalleryThumb", "fileStatus.finished " + fileStatus.finished);
				Log.d("GalleryThumb", "fileStatus.operated " + fileStatus.operated);
				Log.d("GalleryThumb", "fileStatus.totalCount " + fileStatus.totalCount);
				Log.d("GalleryThumb", "fileStatus.success " + fileStatus.success);
				if (fileStatus.finished == 1) {
					if (fileStatus.success == 1) {

						GalleryThumbDbHelper.saveThumbs(gallery.pictureManager, paths, gallery.folderName);
						// The tip is operated count, then the rest: operated 3 of totalCount 5
						// gives "3-2".
						String tip = String.valueOf(fileStatus.operated) + "-" + String.valueOf(fileStatus.totalCount - fileStatus.operated);
						message.what = 120311;
						message.obj = tip;

					} else {
						// A finished operation whose success is not 1 is reported with the generic
						// delete-failure text.
						message.what = 120310;
						message.obj = gallery.getString(R.string.gallery_delete_fail);
					}
				} else {
					message.what = 120310;
					message.obj = gallery.getString(R.string.gallery_delete_fail);

				}
			}
			if (gallery.uiHandler != null) {
				gallery.uiHandler.sendMessage(message);
			}
		}
		// This runs after the UI message is sent; a failure here is only printed, not reported.
		try {
			HttpRequest.clearOperateFile(gallery.activity, id);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
