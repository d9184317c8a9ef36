/*
 * Deletes one gallery image on a background thread by calling HttpRequest.deleteImage2 with the
 * thumb's name. The outcome is posted to activity.imageAdapter, which delivers it on that
 * handler's thread. Message 122102 carries the thumb on success, and message 122103 carries the
 * error text on failure. A ServerException sends nothing.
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

final class ImageFetchThread extends Thread {
    final ImageDetailActivity activity;
    final GalleryThumbBean thumbBean;

    public ImageFetchThread(ImageDetailActivity activity,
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
        	HttpRequest.deleteImage2(activity, thumbBean.getName());
        } catch (ConnectTimeoutException e) {
            error = activity.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e) {
            error = activity.getString(R.string.alt_responce_timeout);
        } catch (HttpHostConnectException e) {
            error = activity.getString(R.string.alt_responce_timeout);
        } catch (HttpException e) {
            error = activity.getString(R.string.alt_httpException);
        } catch (ApiException e) {
            // An ApiException with a null message leaves error null and sends nothing. One with an
            // empty message takes the success branch.
            error = e.getMessage();
        } catch (ServerException e) {
            error = null;
        } catch (Exception e) {
            error = activity.getString(R.string.alt_network_unavailable);
        } finally {
			if (!TextUtils.isEmpty(error)) {
				Message m = new Message();
				m.what = 122103;
				m.obj = error;
                // Without a handler the result is dropped silently.
                if(activity.imageAdapter != null) {
                    activity.imageAdapter.sendMessage(m);
                }
			} else {
                if(activity.imageAdapter != null && error != null) {
                    Message msg = new Message();
                    msg.what = 122102;
                    msg.obj = thumbBean;
                    activity.imageAdapter.sendMessage(msg);
                }
			}
		}
	}

}
