/*
 * Reloads the picture list in the background into the shared static pictureItems and gives every
 * index in pathByIndex an empty path. On success it posts code 2, which MessageHandler handles by
 * calling refreshCache with false. On failure it sets currentPath and posts -1 and then 3, as the
 * start-up thread does. Unlike that thread, it shows no loading dialog and does not log generic
 * exceptions.
 */
package com.pelrelin.app;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

import share.system.Logger;

final class PictureListLoadThread extends Thread {
    final PictureBrowser browser;

    PictureListLoadThread(PictureBrowser pictureBrowser) {
        this.browser = pictureBrowser;
    }

    @Override
    public final void run() {
        boolean listLoaded = false;
        try {
            PictureBrowser.pictureItems = HttpRequest.getPictureList(this.browser.context, this.browser.fileName);
            if (PictureBrowser.pictureItems == null) {
                this.browser.currentPath = this.browser.getString(R.string.picturebrowser_get_picture_list_failed);
                return;
            }
            for (int i = 0; i < PictureBrowser.pictureItems.size(); i++) {
                // One empty string per list entry: for 12 items, indices 0 to 11 hold "" until
                // MessageHandler stores loaded paths over them.
                this.browser.pathByIndex.put(i, "");
            }
            Logger.debug(PictureBrowser.class, "PictureList size:" + PictureBrowser.pictureItems.size());
            listLoaded = true;
            // The cancel listeners set isScanning. After a cancel, the flag is reset here and no
            // refresh is posted, and because listLoaded is already true no error is posted either.
            if (this.browser.isScanning) {
                this.browser.isScanning = false;
                return;
            }
            PictureBrowser.sendMessage(this.browser, 2, null);
        } catch (ConnectTimeoutException e) {
            this.browser.currentPath = this.browser.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e) {
            this.browser.currentPath = this.browser.getString(R.string.alt_responce_timeout);
        } catch (HttpException e) {
            this.browser.currentPath = this.browser.getString(R.string.alt_httpException);
        } catch (ApiException e) {
            this.browser.currentPath = e.getMessage();
        } catch (ServerException e) {
            this.browser.currentPath = null;
        } catch (Exception e) {
            this.browser.currentPath = this.browser.getString(R.string.alt_network_unavailable);
        } finally {
            // once the list is loaded no error is shown and any later error is dropped
            if (listLoaded) {
                return;
            }
            PictureBrowser.sendMessage(this.browser, -1, null);
            PictureBrowser.sendMessage(this.browser, 3, null);
        }
    }
}
