/*
 * Deletes one remote file by its path on a worker thread, then drops its row from the local
 * database, and tells fileList.handler the outcome: 145305 with error text on failure or 145306
 * with the deleted FileEntry on success.
 */
package com.pelrelin.app;

import android.os.Message;
import android.text.TextUtils;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

final class SingleItemThread extends Thread
{
        final FileList fileList;
        final FileEntry item;

        public SingleItemThread(final FileList fileList, final FileEntry item) {
            this.fileList = fileList;
            this.item = item;
        }

        public final void run() {
            // empty on success, null when nothing should be reported
            String s = "";
            try {
				HttpRequest.deleteImage2(fileList.context, item.path);
				// Runs only when the server call returned without throwing, so a failed remote
				// delete leaves the local row in place.
				fileList.fileListDb.removeItem(item);
			} catch (ConnectTimeoutException e) {
				s = fileList.getString(R.string.alt_responce_timeout);
			} catch (SocketTimeoutException e) {
				s = fileList.getString(R.string.alt_responce_timeout);
			} catch (HttpException e) {
				s = fileList.getString(R.string.alt_httpException);
			} catch(ApiException e) {
				s = e.getMessage();
			} catch(ServerException e) {
				// A ServerException sets s to null, so neither message is sent.
				s = null;
            } catch (Exception e) {
				s = fileList.getString(R.string.alt_network_unavailable);
			}finally{
	            if (!TextUtils.isEmpty(s)) {
	                Message message = new Message();
	                message.what = 145305;
	                message.obj = s;
	                if (fileList.handler != null) {
	                    fileList.handler.sendMessage(message);
	                }
	            } else if(fileList.handler != null && s != null) {
	            	Message message = new Message();
	            	message.what = 145306;
	            	message.obj = item;
			        fileList.handler.sendMessage(message);
	            }
			}
        }
    }
