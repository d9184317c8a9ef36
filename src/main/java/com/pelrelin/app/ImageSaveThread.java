/*
 * Files one gallery image under a label on a background thread by calling setImageLabel2 with the
 * thumb's path array and savePath. The outcome is posted to activity.imageAdapter: 122104 with the
 * thumb on success, or 122105 with error text on failure. A ServerException sends nothing, as the
 * error stays null.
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

final class ImageSaveThread extends Thread {
    final ImageDetailActivity activity;
    final GalleryThumbBean thumbBean;
    /**
     * The label path to save into, fixed when the thread is constructed.
     */
    String savePath;

    public ImageSaveThread(ImageDetailActivity activity,
			GalleryThumbBean thumbBean, String savePath) {
		super();
		this.activity = activity;
		this.thumbBean = thumbBean;
		this.savePath = savePath;
	}

	@Override
	public final void run() {
        // empty means success, null means no message is sent
        String error = "";
        try {
        	HttpRequest.setImageLabel2(activity, ImageDetailActivity.toPathArray(activity,thumbBean.getName()), savePath);
        } catch (ConnectTimeoutException e) {
            error = activity.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e) {
            error = activity.getString(R.string.alt_responce_timeout);
        } catch (HttpHostConnectException e) {
            error = activity.getString(R.string.alt_responce_timeout);
        } catch (HttpException e) {
            error = activity.getString(R.string.alt_httpException);
        } catch (ApiException e) {
            // A null message suppresses any report, and an empty one is treated as success.
            error = e.getMessage();
        } catch (ServerException e) {
            error = null;
        } catch (Exception e) {
            error = activity.getString(R.string.alt_network_unavailable);
        } finally {
			if (!TextUtils.isEmpty(error)) {
				Message m = new Message();
				m.what = 122105;
				m.obj = error;
                // If no handler is attached, the result is dropped.
                if(activity.imageAdapter != null) {
                    activity.imageAdapter.sendMessage(m);
                }
			} else {
                if(activity.imageAdapter != null && error != null) {
                    Message msg = new Message();
                    msg.what = 122104;
                    msg.obj = thumbBean;
                    activity.imageAdapter.sendMessage(msg);
                }
			}
		}
	}
}
