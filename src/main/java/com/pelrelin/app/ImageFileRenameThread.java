/*
 * Renames a remote file on its own thread and reports the outcome to ImageFileList's handler.
 * HttpRequest.rename sends the new name for filePath, and the JSON reply's result field decides
 * success. At most one message goes out: 145308 with the success text, or 145307 with an error
 * text. The handler toasts either one and reloads the list only for 145308.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

final class ImageFileRenameThread extends Thread {
	final ImageFileList fileList;
	private String filePath;
	private String newName;

	public ImageFileRenameThread(ImageFileList imageFileList,
			String filePath, String newName) {
		fileList = imageFileList;
		this.newName = newName;
		this.filePath = filePath;
	}

	@Override
	public final void run() {
		{
			String resultText = null;
			// Both start as the failure values. Only a reply with result 0 switches them to the
			// success code and text.
			int updateType = 145307;
			resultText = fileList.getString(R.string.alt_network_unavailable);
			try {
				String rejson = HttpRequest.rename(fileList.context, newName, filePath);
				Log.i("FileList", "ReName result " + rejson);
				// An empty reply or a nonzero result falls through and reports the default
				// network-unavailable text.
				if (!TextUtils.isEmpty(rejson)) {
					JSONObject json = new JSONObject(rejson);
					// getInt throws JSONException when result is missing, and the general
					// Exception catch turns that into the network-unavailable text.
					int result = json.getInt("result");
					if (result == 0) {
						updateType = 145308;
						resultText = fileList.context
								.getString(R.string.rename_file_success);
					}
				}

			} catch (ConnectTimeoutException e) {
				resultText = fileList.getString(R.string.alt_responce_timeout);
			} catch (SocketTimeoutException e) {
				resultText = fileList.getString(R.string.alt_responce_timeout);
			} catch (HttpException e) {
				resultText = fileList
						.getString(R.string.net_error_later_edit);
			} catch (ApiException e) {
				// The API's own message is shown. A null or empty one sends nothing.
				resultText = e.getMessage();
			} catch (ServerException e) {
				// A null text means no message is sent at all.
				resultText = null;
			} catch (Exception e) {
				resultText = fileList
						.getString(R.string.alt_network_unavailable);
			} finally {
				// The message is sent with the failure code unless result 0 was read. Nothing is
				// sent when there is no handler.
				if ((fileList.handler != null) && !TextUtils.isEmpty(resultText)) {
					// The code keeps its failure value for every exception, because only the
					// result-0 branch changes it.
					Message msg = new Message();
					msg.what = updateType;
					msg.obj = resultText;
					fileList.handler.sendMessage(msg);
				}

			}
		}
	}
}
