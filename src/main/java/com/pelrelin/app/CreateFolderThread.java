/*
 * Creates a remote folder on a background thread and reports through the file list's handler: code
 * 145303 with a success text, or 145304 with an error text. Nothing runs if the list's
 * refreshNeeded flag is set.
 */
package com.pelrelin.app;

import android.text.TextUtils;
import android.util.Log;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

final class CreateFolderThread extends Thread {
	final ImageFileList fileList;
	private String errorMessage = "";
	private String folderName;

	public CreateFolderThread(ImageFileList imageFileList,
			String folderName) {
		this.fileList = imageFileList;
		this.folderName = folderName;
	}

	@Override
	public final void run() {
		if (!fileList.refreshNeeded) {
			boolean updated = false;
			try {
				Log.d("FileList",
						" result"
								+ HttpRequest.createFolder(fileList.context,
										folderName));

				// Set only after createFolder returns without throwing, so finally never posts an
				// error for a success.
				updated = true;
				fileList.sendHandlerMessage(145303,
						fileList.context.getString(R.string.new_file_sucess));

			} catch (ConnectTimeoutException e) {
				this.errorMessage = this.fileList
						.getString(R.string.alt_responce_timeout);
			} catch (SocketTimeoutException e) {
				this.errorMessage = this.fileList
						.getString(R.string.alt_responce_timeout);
			} catch (ApiException e) {
				this.errorMessage = e.getMessage();
			} catch (ServerException e) {
				// A null message makes the finally check skip posting anything.
				this.errorMessage = null;
			} catch (Exception e) {
				// Other exceptions leave errorMessage at its initial empty string, so no error
				// message is posted for them either.
				e.printStackTrace();
			} finally {

				// An error goes out only when creation failed and a non-empty text was recorded.
				if (!updated && !TextUtils.isEmpty(this.errorMessage)) {
					fileList.sendHandlerMessage(145304, this.errorMessage);
				}
			}
		}
	}
}
