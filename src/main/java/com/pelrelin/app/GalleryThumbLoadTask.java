/*
 * AsyncTask that refreshes a GalleryThumb folder's picture list. onPreExecute shows cached
 * pictures. doInBackground fetches up to maxItemCount items from offset 0, writes them to the
 * local database and into thumb.pictureList, and onPostExecute signals the UI handler. Failures
 * are turned into text in thumb.pendingText and sent as message 120319, so the task shares
 * pictureList and pendingText with the activity.
 */
package com.pelrelin.app;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.database.GalleryThumbDbHelper;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public final class GalleryThumbLoadTask extends AsyncTask {

	final GalleryThumb thumb;

	public GalleryThumbLoadTask(GalleryThumb thumb) {
		this.thumb = thumb;
	}

	private ArrayList loadThumbs() {
		ArrayList localArrayList = null;
		try {
			List data = HttpRequest.getGalleryPictureList(
					thumb, thumb.folderName, 0, thumb.maxItemCount);
			// A null or empty server result leaves both the database and pictureList unchanged, so
			// the cached pictures remain.
			if (data != null && data.size() > 0) {
				GalleryThumbDbHelper.replaceThumbs(thumb.pictureManager, data,
						thumb.folderName, thumb);
				thumb.pictureList.clear();
				thumb.pictureList.addAll(data);
			}
		} catch (ConnectTimeoutException e) {
			thumb.pendingText = thumb
					.getString(R.string.alt_responce_timeout);
		} catch (SocketTimeoutException e) {
			thumb.pendingText = thumb
					.getString(R.string.alt_responce_timeout);
		} catch (HttpHostConnectException e) {
			thumb.pendingText = thumb
					.getString(R.string.alt_responce_timeout);
		} catch (HttpException e) {
			thumb.pendingText = thumb
					.getString(R.string.alt_httpException);

		} catch (ApiException e) {
			thumb.pendingText = e.getMessage();
		} catch (ServerException e) {
			// ServerException clears the text, so no error message is sent and finally returns the
			// current pictureList.
			thumb.pendingText = null;
		} catch (Exception e) {
			thumb.pendingText = thumb
					.getString(R.string.alt_network_unavailable);

		} finally {
			// 有提示信息时显示提示并返回 null
			if (!TextUtils.isEmpty(thumb.pendingText)) {
				GalleryThumb.sendErrorMessage(
						thumb, 120319, thumb.pendingText);
			} else {
				// Returns the activity's own list object, not a copy.
				localArrayList = thumb.pictureList;
			}
		}
		return localArrayList;
	}

	@Override
	protected Object doInBackground(Object... paramArrayOfObject) {
		return loadThumbs();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object paramObject) {
		ArrayList pictureThumbs = (ArrayList) paramObject;
		// A null result means loadThumbs already sent 120319 with the error text, so nothing more
		// is sent here. A non-empty list sends 120318, and an empty one sends 120319 without text.
		if (pictureThumbs != null) {
			if (pictureThumbs.size() > 0) {
				thumb.uiHandler
						.sendEmptyMessage(120318);
			} else {
				thumb.uiHandler
						.sendEmptyMessage(120319);
			}
		}
		super.onPostExecute(paramObject);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		GalleryThumb.showCachedPictures(thumb);
	}

}
