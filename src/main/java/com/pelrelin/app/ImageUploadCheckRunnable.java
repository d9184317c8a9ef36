/*
 * Checks a pending upload before it starts. It builds the remote target name from list.path and
 * the local file name, rejects files over the size limit and names over the length limit, and asks
 * the server whether the target already exists. The run then either signals a name conflict,
 * continues through list.scanLocalFiles, or leaves a failure in list.errorMessage and reports it.
 * uploadLocalPath, uploadTargetName, path and errorMessage are all shared fields of ImageFileList
 * that are read or written here.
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

final class ImageUploadCheckRunnable
        implements Runnable
{
    final ImageFileList list;

    ImageUploadCheckRunnable(ImageFileList paramNextcloudFileManager)
    {
        list = paramNextcloudFileManager;
    }

    @Override
    public final void run()
    {
        // uploadLocalPath must not be null, since length() is called on it without a check.
        if (list.uploadLocalPath.length() > 0)
        {
            // The target keeps the slash from the local path: "/sd/a.jpg" uploaded into "/docs"
            // gives "/docs/a.jpg".
            int i = list.uploadLocalPath.lastIndexOf("/");
            list.uploadTargetName = (list.path + list.uploadLocalPath.substring(i));
        }
        // 31457280 bytes is 30 × 1024 × 1024 (30 MiB); a file that does not exist skips this size
        // check.
        if((new File(list.uploadLocalPath).exists()) && (new File(list.uploadLocalPath).length() > 31457280L))
        {
            // An oversize file is reported through message 4 and then 13, and the server is never
            // contacted.
            list.errorMessage = list.context.getString(R.string.limit_upload_max_size);
            list.sendHandlerMessage(4, null);
            list.sendHandlerMessage(13, null);
        }else{
            // An empty target name ends the run with no message sent.
            if (list.uploadTargetName.length() > 0) {
                // An over-long name shows an alert directly instead of sending a handler message.
                if(list.uploadTargetName.length() > 260){
                    list.errorMessage = list.getString(R.string.alt_file_name_is_overlong);
                    AlertDialogs.showErrorAlert(list.context, list.errorMessage, list.okListener);

                }else{
                    // The local file is passed to FileStateReceiver.scanMediaFile before the
                    // remote check, so this happens whatever that check returns.
                    FileStateReceiver.scanMediaFile(list, list.uploadLocalPath);
                    try {
                        // If a remote file with the target name already exists, messages 16 then
                        // 13 are sent instead of scanning local files.
                        if (HttpRequest.getFileInfo(list.context, list.uploadTargetName) != null)
                        {
                            list.sendHandlerMessage(16, null);
                            list.sendHandlerMessage(13, null);
                        }else{
                            list.scanLocalFiles();
                        }
                        // This return on success skips the error handling below.
                        return;
                    } catch (ConnectTimeoutException e) {
                        list.errorMessage = list.getString(R.string.alt_responce_timeout);
                    } catch (SocketTimeoutException e) {
                        list.errorMessage = list.getString(R.string.alt_responce_timeout);
                    } catch (HttpHostConnectException e) {
                        list.errorMessage = list.context.getString(R.string.alt_responce_timeout);
                    } catch (HttpException e) {
                        list.errorMessage = list.getString(R.string.alt_httpException);
                    } catch (ServerException e) {
                        // A server exception clears the message, so neither 13 nor 17 is sent.
                        list.errorMessage = null;
                    } catch (ApiException e) {
                        list.errorMessage = e.getMessage();
                    } catch (Exception e) {
                        list.errorMessage = list.getString(R.string.alt_network_unavailable);
                    }
                    // only reached after a failed request
                    if (list.errorMessage != null) {
                        // Message 13 always goes before 17, and both depend on the same non-null
                        // test, so a failure sends both or neither.
                        list.sendHandlerMessage(13, null);
                    }
                    if (list.errorMessage != null) {
                        list.sendHandlerMessage(17, null);
                    }
                }
            }
        }
    }
}
