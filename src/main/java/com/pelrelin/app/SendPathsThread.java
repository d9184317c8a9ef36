/*
 * Background worker that removes the given items from a label on the server and reports the
 * outcome through uiHandler. Item names are written as a quoted, comma-separated array and sent
 * with folderId through delImageFromLabel. On success it saves the items through saveThumbs under
 * folderId and sends message 120316. A failure with a text sends 120317 with that text, and a
 * ServerException sets the message to null, so nothing is sent.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.GalleryThumbDbHelper;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class SendPathsThread extends Thread {
	final GalleryThumb gallery;
	ArrayList paths;
	String folderId;

	public SendPathsThread(GalleryThumb thumb, ArrayList paths2, String string) {
		gallery = thumb;
		this.paths = paths2;
		this.folderId = string;
	}

	@Override
	public final void run() {

		StringBuffer pathBuffer = new StringBuffer();
		pathBuffer.append("[");
		// With an empty list the loop adds nothing and the request carries []; paths must not be
		// null.
		for (int i = 0; i < paths.size(); ++i) {
			if (i == paths.size() - 1) {
				pathBuffer.append("\"" + ((GalleryThumbBean) paths.get(i)).getName() + "\"");
				break;
			}
			pathBuffer.append("\"" + ((GalleryThumbBean) paths.get(i)).getName() + "\",");
		}

		pathBuffer.append("]");

		Log.d("GalleryThumb", "path " + pathBuffer.toString());
		// empty means success, null means failure without a message to show
		String errorMessage = "";
		try {
			HttpRequest.delImageFromLabel(gallery, pathBuffer.toString(), folderId);
		} catch (ConnectTimeoutException e) {
			errorMessage = gallery.getString(R.string.alt_responce_timeout);
		} catch (SocketTimeoutException e) {
			errorMessage = gallery.getString(R.string.alt_responce_timeout);
		} catch (HttpHostConnectException e) {
			errorMessage = gallery.getString(R.string.alt_responce_timeout);
		} catch (HttpException e) {
			errorMessage = gallery.getString(R.string.alt_httpException);
		} catch (ApiException e) {
			errorMessage = e.getMessage();
		} catch (ServerException e) {
			errorMessage = null;
		} catch (Exception e) {
			errorMessage = gallery.getString(R.string.alt_network_unavailable);
		} finally {

			if (!(TextUtils.isEmpty(errorMessage))) {

				Message message = new Message();
				message.what = 120317;
				message.obj = errorMessage;
				if (gallery.uiHandler != null) {
					gallery.uiHandler.sendMessage(message);
				}
			} else if ((gallery.uiHandler != null)

			&& (errorMessage != null)) {

				// The local save happens only when uiHandler is non-null, so without a handler
				// both the save and the message are skipped.
				GalleryThumbDbHelper.saveThumbs(gallery.pictureManager, paths, folderId);
				Message message = new Message();
				message.what = 120316;
				gallery.uiHandler.sendMessage(message);

			}
		}
	}
}
