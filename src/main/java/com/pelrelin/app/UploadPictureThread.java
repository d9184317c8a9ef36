/*
 * Uploads one local file to a remote path and reports to FileList through errorMessage and handler
 * messages. A returned FileEntry is posted as message 2; a null entry or a caught exception sets
 * errorMessage instead. The finally block sends 13 on every path, including the cancelled return,
 * and sends 4 only for a failure with a non-empty errorMessage.
 */
package com.pelrelin.app;

import android.text.TextUtils;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class UploadPictureThread extends Thread {
    final FileList fileList;
    private final String remotePath;
    private final String localPath;

    UploadPictureThread(FileList fileList, String remotePath, String localPath) {
        this.fileList = fileList;
        this.remotePath = remotePath;
        this.localPath = localPath;
    }

    @Override
    public final void run() {
        // Set before the cancel check, so a completed but cancelled upload still counts as success
        // and suppresses message 4.
        boolean isUploadSuc = false;
        try {
            FileEntry fileEntry = HttpRequest.uploadFile(this.fileList.context, this.remotePath, this.localPath);
            if (fileEntry == null) {
                this.fileList.errorMessage = fileList.getString(R.string.filelist_upload_picture_failed);
            } else {
                isUploadSuc = true;
                // isCanceled is read only after a successful uploadFile; on failure a set flag
                // stays set.
                if (this.fileList.isCanceled) {
                    this.fileList.isCanceled = false;
                    return;
                }

                fileList.sendHandlerMessage(2, fileEntry);
            }
        } catch (ConnectTimeoutException e) {
            this.fileList.errorMessage = fileList.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e) {
            this.fileList.errorMessage = fileList.getString(R.string.alt_responce_timeout);
        } catch (HttpHostConnectException e) {
            this.fileList.errorMessage = fileList.context.getString(R.string.alt_responce_timeout);
        } catch (HttpException e) {
            this.fileList.errorMessage = fileList.context.getString(R.string.alt_httpException);
        } catch (ApiException aie) {
            this.fileList.errorMessage = aie.getMessage();
        } catch (FileNotFoundException fnfe) {
            // Caught ahead of the general Exception handler so a missing local file gets its own
            // message.
            this.fileList.errorMessage = fileList.context.getString(R.string.upload_file_not_exists);
        } catch (ServerException ae) {
            this.fileList.errorMessage = null;
        } catch (Exception e) {
            e.printStackTrace();
            this.fileList.errorMessage = fileList.context.getString(R.string.alt_network_unavailable);
        } finally {
        	fileList.sendHandlerMessage(13, null);
            // TextUtils.isEmpty treats null and empty alike, so a ServerException, or an
            // ApiException without a message, posts no message 4.
            if (!isUploadSuc&&!TextUtils.isEmpty(this.fileList.errorMessage)){
            	fileList.sendHandlerMessage(4, null);
            }
        }
    }
}
