/*
 * Runs one share-link request for GalleryFolder off the main thread. HttpRequest.createShare
 * returns a DeviceInfo whose device name carries the link. On success, if folder.sharing is still
 * set, the progress dialog is dismissed and Share.shareContent is called directly from this
 * thread. Failure paths only set msg, and the finally block is the one place that reports it.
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
 * Background thread that asks the server for a share link for one path. Failures are reported as
 * message 10 to the gallery handler.
 */
final class GalleryShareLinkThread extends Thread {

    GalleryShareLinkThread(GalleryFolder f, String path) {
        folder = f;
        filePath = path;
    }

    @Override
    public void run() {

        // msg starts empty, so a success leaves nothing to post; each catch overwrites it with
        // text for the user.
        String msg = "";
        try {
            // Paths over 255 characters are refused before any request is made.
            if (filePath != null && filePath.length() > 255) {
                msg = folder.getString(R.string.file_name_too_long);
            } else {
                DeviceInfo desktopInfo = HttpRequest.createShare(folder, filePath);
                Logger.log(FileList.class, "shareurl:" + desktopInfo.getDeviceName());
                // An empty device name in the reply means no link was created.
                if (desktopInfo.getDeviceName() == null || desktopInfo.getDeviceName().length() == 0) {
                    msg = folder.getString(R.string.filelist_get_share_link_failed);
                } else {
                    // The link is only shown if sharing is still in progress when the reply
                    // arrives.
                    if (folder.sharing) {
                        GalleryFolder.dismissProgressDialog(folder);
                        Share.shareContent(folder, desktopInfo);
                    }
                }
            }
        } catch (ConnectTimeoutException e) {
            msg = folder.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e1) {
            msg = folder.getString(R.string.alt_responce_timeout);
        } catch (HttpHostConnectException e2) {
            msg = folder.getString(R.string.alt_responce_timeout);
        } catch (HttpException e3) {
            msg = folder.getString(R.string.alt_httpException);
        } catch (ApiException localApiException) {
            // The ApiException message is shown as is; if it is null or empty, nothing is posted.
            msg = localApiException.getMessage();
        } catch (ServerException e) {
        } catch (Exception e) {
            msg = folder.getString(R.string.alt_network_unavailable);
        } finally {
            // Only a non-empty msg is posted, so a successful share sends nothing.
            if (!TextUtils.isEmpty(msg)) {
                Message message = new Message();
                message.what = 10;
                message.obj = msg;
                // With no handler, the message is built but dropped.
                if (folder.handler != null) {
                    folder.handler.sendMessage(message);
                }
            }
        }
    }

    private final String filePath;
    private final GalleryFolder folder;
}
