/*
 * Removes one image from the activity's current label on a background thread. The thumb's name is
 * turned into a path array, and activity.folderName is read when run() executes, not when the
 * thread is built. The result goes to activity.imageAdapter: 122108 with the thumb on success, or
 * 122109 with error text on failure. A ServerException sends nothing.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;

import com.pelrelin.app.base.GalleryThumbBean;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Runs delImageFromLabel for one thumb on its own thread and reports the outcome through
 * activity.imageAdapter.
 */
final class ImageLoadThread extends Thread {
    final ImageDetailActivity activity;
    GalleryThumbBean thumbBean;

	public ImageLoadThread(ImageDetailActivity activity,
			GalleryThumbBean thumbBean) {
		super();
		this.activity = activity;
		this.thumbBean = thumbBean;
	}

	@Override
	public final void run() {
        // empty means success, null means no message is sent
        String error = "";
        try {
        	HttpRequest.delImageFromLabel(activity, ImageDetailActivity.toPathArray(activity,thumbBean.getName()), activity.folderName);
        } catch (ConnectTimeoutException e) {
            error = activity.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e) {
            error = activity.getString(R.string.alt_responce_timeout);
        } catch (HttpHostConnectException e) {
            error = activity.getString(R.string.alt_responce_timeout);
        } catch (HttpException e) {
            error = activity.getString(R.string.alt_httpException);
        } catch (ApiException e) {
            // The server's own message is shown. A null message is treated like a ServerException,
            // so nothing is sent, and an empty one counts as success.
            error = e.getMessage();
        } catch (ServerException e) {
            error = null;
        } catch (Exception e) {
            error = activity.getString(R.string.alt_network_unavailable);
        } finally {
			if (!TextUtils.isEmpty(error)) {
				Message m = new Message();
				m.what = 122109;
				m.obj = error;
                // The handler may not exist yet, in which case the failure is not reported.
                if(activity.imageAdapter != null) {
                    activity.imageAdapter.sendMessage(m);
                }
			} else {
                if(activity.imageAdapter != null && error != null) {
                    Message msg = new Message();
                    msg.what = 122108;
                    msg.obj = thumbBean;
                    activity.imageAdapter.sendMessage(msg);
                }
			}
		}
	}

}
