/*
 * Requests a share link for one FileEntry on a background thread and turns the outcome into
 * handler messages on the owning ImageFileList. Every failure path leaves its text in
 * list.errorMessage. The finally block then clears the loading state and checks list.cancelled, a
 * flag shared with the list. After that it either passes the returned DeviceInfo to
 * Share.shareContent or reports the stored error. errorMessage, cancelled and the loading state
 * are all fields of the list, so this thread and the UI read the same values.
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

final class ImageFileShareLinkThread extends Thread {
    /**
     * The entry being shared; its path is sent to the server, and its type and name are used for
     * the length checks.
     */
    private final FileEntry fileInfo;
    final ImageFileList list;

    ImageFileShareLinkThread(ImageFileList paramNextcloudFileManager, FileEntry paramFileInfo) {
        list = paramNextcloudFileManager;
        fileInfo = paramFileInfo;
    }
    @Override
    public final void run() {
        // Records that a non-empty link arrived, and finally uses it to choose between sharing and
        // error reporting.
        boolean bool = false;
        String sharePath = fileInfo.path;
        DeviceInfo localShareFileInfo = null;
        try {
            Logger.log(ImageFileList.class,"sharePath :" + sharePath);
            // Over-long paths are rejected before any request; a file whose own name exceeds 255
            // gets the name message instead of the path message.
            if (sharePath != null && sharePath.length() > 255) {
                // Example: a 300-character path ending in a file whose name is 260 characters
                // gives file_name_too_long, while a folder or a shorter name gives
                // file_path_too_long.
                if ((fileInfo.type.equalsIgnoreCase("file")) && (fileInfo.name.length() > 255)) {
                    list.errorMessage = list.context.getString(R.string.file_name_too_long);
                    return;
                }
                list.errorMessage = list.context.getString(R.string.file_path_too_long);
                return;
            }
            // If createShare returns null, the next line throws and the general Exception handler
            // turns it into the network-unavailable text.
            localShareFileInfo = HttpRequest.createShare(list.context, sharePath);
            Logger.log(ImageFileList.class,"shareurl:" + localShareFileInfo.getDeviceName());
            // A null or empty device name counts as failure even though the request returned.
            if ((localShareFileInfo.getDeviceName() == null) || (localShareFileInfo.getDeviceName().length() == 0)) {
                list.errorMessage = list.getString(R.string.filelist_get_share_link_failed);
                return;
            }
            // Set only after a non-empty link, so localShareFileInfo is non-null whenever bool is
            // true.
            bool = true;
            Share.requestReload();
        } catch (ApiException e) {
            list.errorMessage = e.getMessage();
            // This return still runs the finally block, so an ApiException is reported like the
            // other failures, with its own message as the text.
            return;
        } catch (ConnectTimeoutException e) {
            // The connect timeout, socket timeout and host-connect failures all map to the same
            // response-timeout text.
            list.errorMessage = list.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e) {
            list.errorMessage = list.getString(R.string.alt_responce_timeout);
        } catch (HttpHostConnectException e) {
            list.errorMessage = list.context.getString(R.string.alt_responce_timeout);
        } catch (HttpException e) {
            list.errorMessage = list.getString(R.string.alt_httpException);
        } catch (ServerException e) {
            // Clearing the message means no error message is sent for a server exception.
            list.errorMessage = null;
        } catch (Exception e) {
            list.errorMessage = list.getString(R.string.alt_network_unavailable);
        } finally {
            // Loading is cleared before the cancel check, so even a cancelled request ends the
            // loading state.
            list.setLoadingState(false);
            // After a cancel the flag is reset and no result or error reaches the UI.
            if (list.cancelled) {
                list.cancelled = (false);
            } else {
                // Message 6 is sent on both success and failure, before the outcome is handled.
                list.sendHandlerMessage(6, null);
                if (bool) {
                    Share.shareContent(list.context, localShareFileInfo);
                } else if (!TextUtils.isEmpty(list.errorMessage)) {
                    // The remote-device-missing error goes out as message 7 with its text; any
                    // other error uses message 4.
                    if (list.errorMessage.compareToIgnoreCase(list.getString(R.string.error_remote_device_NotExist)) == 0) {
                        list.sendHandlerMessage(7, list.errorMessage);
                    } else {
                        list.sendHandlerMessage(4, null);
                    }
                }
            }
        }
    }
}
