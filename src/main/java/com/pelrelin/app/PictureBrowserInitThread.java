/*
 * Start-up work for the browser, run in the background. It posts code 1 so the loading dialog
 * appears, fetches the picture list into the shared static pictureItems, and posts 7 on success.
 * Every failure, including a null list, leaves a message in currentPath and ends with codes -1 and
 * then 3. MessageHandler turns these into closing the progress dialog and then showing the alert.
 */
package com.pelrelin.app;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

import share.system.Logger;

/**
 * 初始化操作下载缩略图
 */
final class PictureBrowserInitThread extends Thread {
    final PictureBrowser browser;

    PictureBrowserInitThread(PictureBrowser pictureBrowser) {
        this.browser = pictureBrowser;
    }

    @Override
    public final void run() {
        boolean listLoaded = false;
        Logger.info(PictureBrowser.activityClass, "Start download thum");
        this.browser.messageHandler.sendEmptyMessage(1);
        try {
            PictureBrowser.pictureItems = HttpRequest.getPictureList(this.browser.context, this.browser.fileName);
            // A null list returns from inside the try, so the finally block still runs with
            // listLoaded false and reports the failure.
            if (PictureBrowser.pictureItems == null) {
                this.browser.currentPath = this.browser.getString(R.string.picturebrowser_get_picture_list_failed);
                return;
            }
            Logger.debug(PictureBrowser.activityClass, "PictureList size:" + PictureBrowser.pictureItems.size());
            listLoaded = true;
            PictureBrowser.sendMessage(this.browser, 7, null);
        } catch (ConnectTimeoutException e) {
            this.browser.currentPath = this.browser.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e) {
            this.browser.currentPath = this.browser.getString(R.string.alt_responce_timeout);
        } catch (HttpException e) {
            this.browser.currentPath = this.browser.getString(R.string.alt_httpException);
        } catch (ApiException e) {
            this.browser.currentPath = e.getMessage();
        } catch (ServerException e) {
            // A null message makes MessageHandler skip the alert, so after a ServerException the
            // progress dialog is only closed.
            this.browser.currentPath = null;
        } catch (Exception e) {
            Logger.debug(PictureBrowser.activityClass, e.getMessage());
            this.browser.currentPath = this.browser.getString(R.string.alt_network_unavailable);
        } finally {
            // once the list is loaded no error is shown and any later error is dropped
            if (listLoaded) {
                return;
            }
            // Code -1 is posted first so the progress dialog is closed before the alert code is
            // handled.
            PictureBrowser.sendMessage(this.browser, -1, null);
            PictureBrowser.sendMessage(this.browser, 3, null);
        }
    }
}
