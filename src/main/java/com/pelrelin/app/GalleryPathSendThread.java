/*
 * Background thread that joins the names of the given GalleryThumbBean items into a quoted,
 * bracketed array string and sends it with the token through HttpRequest.setImageLabel2. It then
 * reports the outcome to GalleryThumb's uiHandler. A failure becomes a readable message sent as
 * what 120313. Success sends what 120312 with no payload. A ServerException, or an ApiException
 * with a null message, sends nothing.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class GalleryPathSendThread extends Thread {

	/**
	 * Each element must be a GalleryThumbBean, because run casts every item to read its name.
	 */
	ArrayList paths;
	String token;
	final GalleryThumb gallery;

	public GalleryPathSendThread(GalleryThumb thumb,
			ArrayList paramArrayList, String paramString) {
		gallery = thumb;
		paths = paramArrayList;
		token = paramString;

	}

	public final void run() {
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append("[");
		// Two items named a.jpg and b.jpg give ["a.jpg","b.jpg"], with the comma left off after
		// the last item; an empty list gives [].
		for (int i = 0;; i++) {
			if (i >= paths.size()) {
				localStringBuffer.append("]");
				break;
			}
			if (i != paths.size() - 1) {
				localStringBuffer.append("\""
						+ ((GalleryThumbBean) paths.get(i)).getName()
						+ "\",");
				continue;
			}
			localStringBuffer.append("\""
					+ ((GalleryThumbBean) paths.get(i))
							.getName() + "\"");
		}
		Log.d("GalleryThumb","path " + localStringBuffer.toString());
		// The empty string marks success; the catch blocks overwrite it with a message, or with
		// null for ServerException.
		String str = "";
		try {
			HttpRequest.setImageLabel2(gallery,
					localStringBuffer.toString(), token);

		} catch (ConnectTimeoutException e) {
			str = gallery.getString(R.string.alt_responce_timeout);

		} catch (SocketTimeoutException e) {
			str = gallery.getString(R.string.alt_responce_timeout);
		} catch (HttpHostConnectException e) {
			str = gallery.getString(R.string.alt_responce_timeout);
		} catch (HttpException e) {
			str = gallery.getString(R.string.alt_httpException);
		} catch (ApiException localApiException) {
			str = localApiException.getMessage();

		} catch (ServerException e) {
			str = null;
		} catch (Exception e) {
			// 类似没有网络的状况统一提示
			str = gallery.getString(R.string.alt_network_unavailable);
		}finally {
			// A non-empty str is an error text. "" means the request succeeded. A null str comes
			// from ServerException or a null ApiException message and falls through without
			// sending.
			if (!TextUtils.isEmpty(str)) {
				Message msg = new Message();
				msg.what = 120313;
				msg.obj = str;
				if (gallery.uiHandler != null) {
					gallery.uiHandler.sendMessage(msg);
				}
			} else {
				if (gallery.uiHandler != null && str != null) {
					Message msg = new Message();
					msg.what = 120312;
					gallery.uiHandler.sendMessage(msg);
				}
			}
		}


	}

}
