/*
 * Carries out a share-link request for PictureBrowser and reports every outcome through
 * PictureBrowser.sendMessage. Here currentPath holds the error text. isScanning is shared with the
 * browser and acts as the cancel flag. The finally block always sends 4, then either 5 alone after
 * a link or 3 and 5 after a failure.
 */
package com.pelrelin.app;

import com.pelrelin.app.base.DeviceInfo;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Background thread that requests a share link for fileName and passes the result to
 * Share.shareContent unless the share was cancelled.
 */
final class PictureBrowserShareLinkThread extends Thread {
    private final String fileName;
    final PictureBrowser browser;

    PictureBrowserShareLinkThread(PictureBrowser pictureBrowser, String str) {
        this.browser = pictureBrowser;
        this.fileName = str;
    }

    @Override
    public final void run() {
        // Set only once a non-empty link arrives; finally reads it to skip message 3.
        boolean linkReceived = false;
        try {
            // Names over 255 characters are rejected before any request is made; a null name is
            // still sent.
            if (this.fileName != null && this.fileName.length() > 255) {
                this.browser.currentPath = this.browser.context.getString(R.string.file_name_too_long);
                return;
            }
            DeviceInfo info = HttpRequest.createShare(this.browser.context, this.fileName);
            // A null or empty device name counts as failure. A null info throws here and is caught
            // by the general handler, giving the network text.
            if (info.getDeviceName() != null && info.getDeviceName().length() != 0) {
                linkReceived = true;
                Share.requestReload();
                // isScanning is set when the share is cancelled; the flag is cleared here and the
                // link is not shared.
                if (this.browser.isScanning) {
                    this.browser.isScanning = false;
                    return;
                }
                // shareContent runs before the finally block, so the link is handed on before
                // messages 4 and 5 are sent.
                Share.shareContent(this.browser.context, info);
                return;
            }
            // Reached only when the returned device name is null or empty.
            this.browser.currentPath = this.browser.getString(R.string.picturebrowser_get_share_link_failed);
        } catch (ConnectTimeoutException e) {
            this.browser.currentPath = this.browser.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e) {
            this.browser.currentPath = this.browser.getString(R.string.alt_responce_timeout);
        } catch (HttpException e) {
            this.browser.currentPath = this.browser.getString(R.string.alt_httpException);
        } catch (ApiException e) {
            this.browser.currentPath = e.getMessage();
        } catch (ServerException e) {
            // A ServerException clears currentPath, yet finally still sends 3 because linkReceived
            // is false.
            this.browser.currentPath = null;
        } catch (Exception e) {
            this.browser.currentPath = this.browser.getString(R.string.alt_network_unavailable);
        } finally {
            // Sent on every path, including the early returns above, because a return inside try
            // still runs finally.
            PictureBrowser.sendMessage(this.browser, 4, null);
            // once the link is received no error is shown and any later error is dropped
            if (linkReceived) {
                PictureBrowser.sendMessage(this.browser, 5, null);
                return;
            }
            // Also taken after the too-long name check, which sets currentPath before returning.
            PictureBrowser.sendMessage(this.browser, 3, null);
            PictureBrowser.sendMessage(this.browser, 5, null);
        }
    }
}
