/*
 * Background thread that fetches one batch of up to 27 entries for the ImageFileList's current
 * path and reports the result through that list's handler. On success it stores the items, sets
 * pendingFlag when fewer than 27 came back, restores favourite states and posts message 1. If
 * cancelled was set meanwhile, it only clears that flag instead. Each exception becomes a
 * user-facing errorMessage. The finally block posts 6 and signals MainTabHost with 52, then on
 * failure empties the list and posts 7 when the network was unavailable or 4 otherwise.
 */
package com.pelrelin.app;

import android.text.TextUtils;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class FileListLoader extends Thread {

    final ImageFileList fileList;

    FileListLoader(ImageFileList fileList) {
        this.fileList = fileList;
    }

    @Override
    public final void run() {
        boolean doRefresh = false;
        try {
            // The limit of 27 is also the threshold compared against below, so the two values must
            // change together.
            fileList.fileItems = HttpRequest.getImageFileListWithLimit(fileList.context,
                    fileList.path, "", 0, 27);
            if (fileList.fileItems == null) {
                fileList.errorMessage = fileList
                        .getString(R.string.filelist_get_root_dir_failed);
                // This return still passes through finally. There doRefresh is false and
                // errorMessage is set, so the failure is reported.
                return;
            }
            if (fileList.fileItems.size() < 27) {
                fileList.pendingFlag = true;
            } else {
                fileList.pendingFlag = false;
            }
            doRefresh = true;
            if (!fileList.cancelled) {
                fileList.restoreFavoriteStates();

                fileList.sendHandlerMessage(1, null);
            } else {
                fileList.cancelled = false;
            }
        } catch (ConnectTimeoutException e) {
            fileList.errorMessage = fileList.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e) {
            fileList.errorMessage = fileList.getString(R.string.alt_responce_timeout);
        } catch (HttpHostConnectException e) {
            fileList.errorMessage = fileList.context
                    .getString(R.string.alt_responce_timeout);
        } catch (HttpException e) {
            fileList.errorMessage = fileList.getString(R.string.alt_httpException);
        } catch (ApiException e) {
            fileList.errorMessage = e.getMessage();
        } catch (ServerException e) {
            // A ServerException leaves errorMessage null. Finally then skips the error branch and
            // posts only 6 and 52.
            fileList.errorMessage = null;
        } catch (Exception e) {
            fileList.errorMessage = fileList
                    .getString(R.string.alt_network_unavailable);
        } finally {
            fileList.sendHandlerMessage(6, null);
            MainTabHost.sendMessage2(52, null);
            // doRefresh is true once a list arrived, so a successful load never clears items or
            // posts an error, even when errorMessage holds text from an earlier run.
            if (!doRefresh && !TextUtils.isEmpty(fileList.errorMessage)) {
                if (fileList.fileItems != null)
                    fileList.fileItems.clear(); // 获取fileItems异常，需要清掉原List
                if (fileList.errorMessage.equals(fileList
                        .getString(R.string.alt_network_unavailable))) {
                    fileList.sendHandlerMessage(7, fileList.errorMessage);
                } else {
                    fileList.sendHandlerMessage(4, null);
                }
            }
        }
    }
}
