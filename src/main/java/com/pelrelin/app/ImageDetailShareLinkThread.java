/*
 * Background worker for ImageDetailActivity's share action. It calls HttpRequest.createShare with
 * the file name and treats the device name in the reply as the link. While shareLinkReady is
 * false, it closes shareDialog and passes the result to Share.shareContent from this thread.
 * Errors become text in str, which the finally block sends once as message 1 through
 * imageAdapter.sendMessage.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;

import com.pelrelin.app.base.DeviceInfo;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import share.system.Logger;

/**
 * Creates a share link for one file and hands it to Share. Failures are posted as text to
 * imageAdapter.
 */
final class ImageDetailShareLinkThread extends Thread {
	final ImageDetailActivity activity;
	private final String fileName;

	ImageDetailShareLinkThread(ImageDetailActivity activity, String paramString) {
		this.activity = activity;
		this.fileName = paramString;
	}

	public final void run() {
		// str stays null on success and on ServerException, so nothing is posted in those cases.
		String str = null;
		try {
			// Names over 255 characters are rejected before any request. A null name still goes to
			// createShare.
			if (this.fileName != null && this.fileName.length() > 255) {
				str = this.activity.getString(R.string.file_name_too_long);
			} else {
				DeviceInfo localDeviceInfo = HttpRequest.createShare(
						this.activity, this.fileName);
				Logger.log(FileList.class,
						"shareurl:" + localDeviceInfo.getDeviceName());
				// The link is read from the device name field, and null or empty counts as
				// failure.
				if ((localDeviceInfo.getDeviceName() == null)
						|| (localDeviceInfo.getDeviceName().length() == 0)) {
					str = this.activity
							.getString(R.string.filelist_get_share_link_failed);
				} else if (!this.activity.shareLinkReady) {
					// The dialog is dismissed and its reference cleared before the share starts.
					if (this.activity.shareDialog != null) {
						this.activity.shareDialog.dismiss();
						ImageDetailActivity.clearShareDialog(this.activity, null);
					}
					Share.shareContent(this.activity, localDeviceInfo);

				}

			}
		} catch (ConnectTimeoutException e) {
			str = this.activity.getString(R.string.alt_responce_timeout);

		} catch (SocketTimeoutException e) {
			str = this.activity.getString(R.string.alt_responce_timeout);
		} catch (HttpHostConnectException e) {
			str = this.activity.getString(R.string.alt_responce_timeout);
		} catch (HttpException e) {
			str = this.activity.getString(R.string.alt_httpException);
		} catch (ApiException localApiException) {
			// An ApiException with a null or empty message posts nothing, because
			// TextUtils.isEmpty filters it in the finally block.
			str = localApiException.getMessage();

		} catch (ServerException e) {
		} catch (Exception e) {
			// 类似没有网络的状况统一提示
			str = this.activity.getString(R.string.alt_network_unavailable);
		}finally {
			if (!TextUtils.isEmpty(str)) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = str;
				// The text is dropped if imageAdapter is null.
				if (this.activity.imageAdapter != null) {
					this.activity.imageAdapter.sendMessage(msg);
				}
			}
		}
	}

}
