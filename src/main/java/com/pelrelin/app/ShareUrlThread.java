/*
 * Requests a share link for one file item on a background thread and hands the result to Share.
 * Paths over 255 characters are rejected before any request. Finally dismisses refreshDialog and
 * discards the outcome if pendingFlag is set. Otherwise it posts 10202 and shows the share content
 * on success, or posts 10200 or 10201 on failure.
 */
package com.pelrelin.app;

import com.pelrelin.app.base.DeviceInfo;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import org.apache.http.HttpException;

import share.system.Logger;

/**
 * 
 * 创建分享的线程
 */
final class ShareUrlThread extends Thread {
	final Share share;
	private final ShareFileItem fileItem;

	ShareUrlThread(Share share, ShareFileItem fileItem) {
		this.share = share;
		this.fileItem = fileItem;
	}

	public final void run() {
		DeviceInfo info = null;
		boolean success = false;
		String sharePath;
		sharePath = fileItem.location;
		try {
			// 发送分享请求
			Logger.log(FileList.class, "sharePath :" + sharePath);
			// 判断路径是否超过255
			if (sharePath != null && sharePath.length() > 255) {
				// A file (isDir 0) with a name over 255 characters gets the name-too-long text;
				// otherwise the path is blamed.
				if (fileItem.isDir == 0
						&& fileItem.name.length() > 255) {
					share.filterText = share.activityContext
							.getString(R.string.file_name_too_long);
				} else {
					share.filterText = share.activityContext
							.getString(R.string.file_path_too_long);
				}
				// Finally still runs here with success false. For example, a 300-character path
				// ends in 10201 unless its text matches the not-exist string.
				return;
			}
			info = HttpRequest.createShare(share.activityContext, sharePath);
			Logger.log(Share.class, "shareurl:" + info.getDeviceName());
			// 分享地址错误
			if (info.getDeviceName()==null||info.getDeviceName().length() == 0) {
				share.filterText = share.getString(R.string.filelist_get_share_link_failed);
			} else {
				success = true;
			}
		} catch (HttpException e) {
			share.filterText = share.getString(R.string.alt_httpException);
		} catch (ApiException e) {
			share.filterText = e.getMessage();
		} catch (Exception e) {
			share.filterText = share.getString(R.string.alt_network_unavailable);
		}  finally {
			if (share.refreshDialog != null) share.refreshDialog.dismiss();
			if (share.pendingFlag) {
				share.pendingFlag = false;
				return;
			}
			if (!success) {
				// Only a text equal, ignoring case, to the remote-device-not-exist string goes out
				// with 10200; any other failure posts 10201 with no payload.
				if (share.filterText.compareToIgnoreCase(share.getString(R.string.error_remote_device_NotExist))==0) {
					Share.sendHandlerMessage(share, 10200,
							share.filterText);
				} else {
					Share.sendHandlerMessage(share, 10201, null);
				}
			} else {
				Share.sendHandlerMessage(share, 10202, null);
				Share.shareContent(share.activityContext, info);// 提示分享内容
			}
		}
	}
}
