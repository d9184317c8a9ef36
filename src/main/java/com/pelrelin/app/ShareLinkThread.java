/*
 * Creates a share link for one FileEntry on a background thread and reports to FileList through
 * errorMessage and handler messages. Paths over 255 characters are rejected before any request;
 * otherwise HttpRequest.createShare returns a DeviceInfo whose device name carries the link.
 * Exceptions are mapped to errorMessage text, and the finally block clears the sharing flag and,
 * unless the job was cancelled, posts the outcome.
 */
package com.pelrelin.app;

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

final class ShareLinkThread extends Thread {
    final FileList fileList;
    private final FileEntry fileInfo;

    ShareLinkThread(FileList fileList, FileEntry fileEntry) {
        this.fileList = fileList;
        this.fileInfo = fileEntry;
    }

    @Override
    public final void run() {
        DeviceInfo shareDeviceInfo = null;
        String strPath = this.fileInfo.path;
        boolean shareFlag = false;
        try {
            Logger.log(FileList.class, "sharePath :" + strPath);
            // For example, a 300-character path never reaches createShare; the name message is
            // chosen only for an entry of type "file" whose own name exceeds 255.
            if(strPath!=null && strPath.length()>255){
            	if(fileInfo.type.equalsIgnoreCase("file") && fileInfo.name.length() > 255)
            		this.fileList.errorMessage= fileList.context.getString(R.string.file_name_too_long);
            	else
            		this.fileList.errorMessage = fileList.context.getString(R.string.file_path_too_long);
            }else {
	            shareDeviceInfo = HttpRequest.createShare(this.fileList.context, strPath);
	            Logger.log(FileList.class, "shareurl:" + shareDeviceInfo.getDeviceName());
	            // The device name is logged as the share URL; null or empty counts as failure.
	            if ((shareDeviceInfo.getDeviceName() == null) || (shareDeviceInfo.getDeviceName().length() == 0)) {
	                this.fileList.errorMessage = fileList.getString(R.string.filelist_get_share_link_failed);
	            }else {
	            	shareFlag = true;
	            	Share.requestReload();
	            }
            }
        } catch (ConnectTimeoutException e) {
            this.fileList.errorMessage = fileList.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e) {
            this.fileList.errorMessage = fileList.getString(R.string.alt_responce_timeout);
        } catch (HttpHostConnectException e) {
            this.fileList.errorMessage = fileList.context.getString(R.string.alt_responce_timeout);
        } catch (HttpException e) {
            this.fileList.errorMessage = fileList.getString(R.string.alt_httpException);
        } catch (ApiException aie) {
            this.fileList.errorMessage = aie.getMessage();
        } catch (ServerException ae) {
            // A null errorMessage means finally posts only message 6 and nothing else.
            this.fileList.errorMessage = null;
        } catch (Exception e) {
            this.fileList.errorMessage = fileList.getString(R.string.alt_network_unavailable);
        } finally {
            FileList.clearSharing(this.fileList, false);
            // isCanceled is set by the cancel listener; consuming it here resets it for the next
            // job and suppresses every message.
            if (this.fileList.isCanceled) {
                this.fileList.isCanceled = false;
                return;
            }
            fileList.sendHandlerMessage(6, null);
            if (shareFlag) {
            	Share.shareContent(this.fileList.context, shareDeviceInfo);
            } else if (!TextUtils.isEmpty(this.fileList.errorMessage)){
            	// Matched case-insensitively against a localized string: that error goes out as
            	// message 7 with its text, and any other as message 4 without text.
            	if(this.fileList.errorMessage.compareToIgnoreCase(this.fileList.getString(R.string.error_remote_device_NotExist)) ==0){
            		fileList.sendHandlerMessage(7, this.fileList.errorMessage);
            	}else {
            		fileList.sendHandlerMessage(4, null);
            	}
            }
        }
    }
}
