/*
 * Reads localFilePath and path from FileList and writes localFileName and errorMessage there,
 * which later handler messages and uploadLocalFile read. Checks run in order: local size, then
 * remote name length, then a server lookup of the remote name. Each failure stops the chain with
 * its own report.
 */
package com.pelrelin.app;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.download.FileStateReceiver;
import com.pelrelin.common.ServerException;

import java.io.File;
import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Checks a chosen local file, then either hands over to FileList.uploadLocalFile or reports through
 * handler messages.
 */
final class UploadFileRunnable implements Runnable {
    final FileList fileList;

    UploadFileRunnable(FileList fileList) {
        this.fileList = fileList;
    }

    @Override
    public final void run() {
        // The remote name is path plus the last segment with its slash, e.g. "/docs" and
        // "/sdcard/a.jpg" give "/docs/a.jpg"; an empty localFilePath leaves the previous
        // localFileName in place.
        if (fileList.localFilePath.length() > 0) {
            int idx = fileList.localFilePath.lastIndexOf("/");
            fileList.localFileName =  fileList.path +  fileList.localFilePath.substring(idx);
        }

        // 31457280 bytes is 30 × 1024 × 1024, i.e. 30 MiB; a file that does not exist skips this
        // limit and goes on to the name checks.
        if (new File( fileList.localFilePath).exists() && new File( fileList.localFilePath).length() > 31457280L) {
             fileList.errorMessage =  fileList.context.getString(R.string.limit_upload_max_size);
             fileList.sendHandlerMessage(4, null);
             fileList.sendHandlerMessage(13, null);
        } else if ( fileList.localFileName.length() > 0) {
            // This branch shows the alert directly instead of posting handler messages, so 13 is
            // not sent for an overlong name.
            if ( fileList.localFileName.length() > 260) {
                 fileList.errorMessage =  fileList.getString(R.string.alt_file_name_is_overlong);
                AlertDialogs.showErrorAlert( fileList.context,  fileList.errorMessage,  fileList.sdcardNullListener);
            } else {

                // The media scan runs before the server lookup, whether or not the upload goes
                // ahead.
                FileStateReceiver.scanMediaFile(fileList, fileList.localFilePath);
                try {
                    // A non-null answer for the target name stops with 16 and 13; only a null
                    // answer lets uploadLocalFile run.
                    if (HttpRequest.getFileInfo( fileList.context,  fileList.localFileName) != null) {

                        fileList.sendHandlerMessage(16, null);
                        fileList.sendHandlerMessage(13, null);
                        return;
                    }
                    // uploadLocalFile may open dialog 3, so it runs on the UI thread.
                    fileList.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FileList.uploadLocalFile(fileList);
                        }
                    });
                    // Returning skips the errorMessage checks below, so an errorMessage left from
                    // an earlier job cannot post 13 and 17 here.
                    return;
                } catch (ConnectTimeoutException e) {
                     fileList.errorMessage =  fileList.getString(R.string.alt_responce_timeout);
                } catch (SocketTimeoutException e) {
                     fileList.errorMessage =  fileList.getString(R.string.alt_responce_timeout);
                } catch (HttpHostConnectException e) {
                     fileList.errorMessage =  fileList.context.getString(R.string.alt_responce_timeout);
                } catch (HttpException e) {
                     fileList.errorMessage =  fileList.getString(R.string.alt_httpException);
                } catch (ApiException aie) {
                     fileList.errorMessage = aie.getMessage();
                } catch (ServerException ae) {
                     // A null errorMessage sends neither 13 nor 17, so this case ends with no
                     // report.
                     fileList.errorMessage = null;
                } catch (Exception e) {

                     fileList.errorMessage =  fileList.getString(R.string.alt_network_unavailable);
                }
                if ( fileList.errorMessage != null) {
                     fileList.sendHandlerMessage(13, null);
                }
                if ( fileList.errorMessage != null) {
                     fileList.sendHandlerMessage(17, null);
                }
            }
        }
    }
}
