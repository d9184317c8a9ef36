/*
 * Sends the emails of every selected item to the server in one delete-label request and reports
 * back through the folder's handler. On success the selected list is saved to the local cache
 * database before message 3 is sent. A failure sends message 4 with a text, and a server exception
 * sends nothing. No deleting flag is checked here.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.base.AccountInfo;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.GalleryDbHelper;
import com.pelrelin.app.util.PreferenceHelper;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class SendNamesThread extends Thread {
	final GalleryFolder folder;

	public SendNamesThread(GalleryFolder galleryFolder) {
		this.folder = galleryFolder;

	}

	@Override
	public final void run() {
		// Builds a JSON-style array of quoted emails, with a comma after each but the last; for
		// example, emails a and b give ["a","b"], and an empty selection gives [].
		StringBuffer names = new StringBuffer();
		names.append("[");
		for (int i = 0; i < folder.selectedList.size(); i++) {
			if(i!=folder.selectedList.size()-1){
				names.append("\"" + ((AccountInfo)folder.selectedList.get(i)).getEmail() + "\",");
				continue;
			}
			names.append("\"" + ((AccountInfo)folder.selectedList.get(i)).getEmail() + "\"");
		}
		names.append("]");
		Log.d("Gallery", "names "+names.toString());
		// Empty marks success, text marks failure and null marks a server exception; the finally
		// block turns these into message 3, message 4 or no message.
		String message = "";
		try {
			HttpRequest.deleteImageLabel(folder, names.toString());
		}
		catch (ConnectTimeoutException e) {
			message = folder.getString(R.string.alt_responce_timeout);
		} catch (SocketTimeoutException e) {
			message = folder.getString(R.string.alt_responce_timeout);
		} catch (HttpHostConnectException e) {
			message = folder.getString(R.string.alt_responce_timeout);
		} catch (HttpException e) {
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

			if (!TextUtils.isEmpty(message)) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = message;

				if (folder.handler != null) {
					folder.handler.sendMessage(msg);
				}

			} else if (folder.handler != null && message != null) {
				GalleryDbHelper.saveGalleries(folder.cacheDbHelper, folder.selectedList, PreferenceHelper.getGroupType(folder.activity));
				Message msg = new Message();
				msg.what = 3;
				folder.handler.sendMessage(msg);

			}

		}
	}

}
