/*
 * Loads a folder listing off the main thread and reports each stage to ImageFileList through
 * handler codes. onPreExecute shows the progress dialog, doInBackground runs loadFileList, and
 * both onPostExecute and onCancelled send code 6 and end the pull refresh. fileItems is set twice:
 * from the cache on the worker thread, and from a non-empty network result on the main thread.
 * Codes 145314 and 145315 tell the handler whether to redraw rows or only the empty state.
 */
package com.pelrelin.app;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.ImageFileListDbHelper;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Loads the listing for fileList.path. It can show the cached database rows first, then fetches
 * from the server and stores a non-empty reply under the same parent.
 */
public final class ImageFileListLoadTask extends AsyncTask {
	private boolean skipLoad;
	final ImageFileList fileList;

	public ImageFileListLoadTask(ImageFileList imageFileList,
			boolean shouldLoadFromNetwork) {
		this.fileList = imageFileList;
		skipLoad = shouldLoadFromNetwork;
	}

	/**
	 * The network list is returned, empty or not, whenever errorMessage is empty after the
	 * request. Otherwise null is returned.
	 */
	private ArrayList loadFileList() {
		ArrayList imageFiles = null;
		// When the constructor flag is true, the cached read is skipped and only the network
		// result reaches the list.
		if (!skipLoad) {
			// show the locally stored list first
			imageFiles = ImageFileListDbHelper.queryByParentName(
					fileList.thumbStore, fileList.path);
			// fileItems takes the cached rows on the worker thread, before 145314 asks the handler
			// to redraw them.
			fileList.fileItems = imageFiles;
			// An empty cache sends no message, so only the network result updates the view.
			if (fileList.fileItems != null && fileList.fileItems.size() > 0) {
				fileList.handler.sendEmptyMessage(145314);
			}
		}

		// This reset makes a request that ends in ServerException, which sets no message, return
		// null rather than the cached rows.
		imageFiles = null;
		try {
			imageFiles = HttpRequest.getImageFileListWithLimit(
					fileList.context, fileList.path, "", 0, -1);

			if (imageFiles != null && imageFiles.size() > 0) {
				// Only a non-empty reply replaces the stored rows, so an empty server listing
				// leaves the cache as it was.
				ImageFileListDbHelper.replaceByParentName(fileList.thumbStore,
						imageFiles, fileList.path, fileList);
			}

		} catch (ConnectTimeoutException e) {
			this.fileList.errorMessage = this.fileList
					.getString(R.string.alt_responce_timeout);
		} catch (SocketTimeoutException e) {
			this.fileList.errorMessage = this.fileList
					.getString(R.string.alt_responce_timeout);
		} catch (HttpHostConnectException e) {
			this.fileList.errorMessage = this.fileList.context
					.getString(R.string.alt_responce_timeout);
		} catch (HttpException e) {
			this.fileList.errorMessage = this.fileList
					.getString(R.string.alt_httpException);
		} catch (ApiException e) {
			this.fileList.errorMessage = e.getMessage();
		} catch (ServerException e) {
			// Clearing the message keeps the finally block from sending code 7.
			this.fileList.errorMessage = null;
		} catch (Exception e) {
			// Any other exception reports the network-unavailable text.
			this.fileList.errorMessage = this.fileList
					.getString(R.string.alt_network_unavailable);
		} finally {
			// Any non-empty message is sent with code 7, and the method returns null.
			if (!TextUtils.isEmpty(this.fileList.errorMessage)) {
				this.fileList.sendHandlerMessage(7,
						this.fileList.errorMessage);
				return null;
			}
		}
		// This is the server list, possibly empty, or null when the request returned null or threw
		// ServerException.
		return imageFiles;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadFileList();
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		this.fileList.pullRefreshView.onRefreshComplete();
		// These are the same closing steps as onPostExecute, so a cancelled load also sends code 6
		// and ends the refresh.
		this.fileList.sendHandlerMessage(6, null);
	}

	@Override
	protected final void onPostExecute(Object object) {
		ArrayList result = (ArrayList) object;
		// Null covers both errors and an empty listing, and both send 145315.
		if (result != null && result.size() > 0) {
			// Only here, on the main thread, does the network list replace fileItems, and 145314
			// then redraws and closes the overlay.
			this.fileList.fileItems = result;
			this.fileList.handler.sendEmptyMessage(145314);
		} else {
			this.fileList.handler.sendEmptyMessage(145315);
		}
		// Code 6 follows both outcomes and re-enables the title button even after 145314 or 145315
		// has done so.
		this.fileList.sendHandlerMessage(6, null);
		this.fileList.pullRefreshView.onRefreshComplete();
		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		fileList.showProgressDialog();
	}
}
