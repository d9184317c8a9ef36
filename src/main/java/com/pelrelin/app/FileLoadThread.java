/*
 * Thread that fetches the folder list into files.cachedFiles and reports the outcome through the
 * message helpers in Files. On success it posts local message 5 when folders exist and then
 * message 3, unless files.isLoading was set. On failure it puts a status text in currentFolder,
 * clears cachedFiles and posts message 0. A ServerException skips all of that and leaves
 * currentFolder null.
 */
package com.pelrelin.app;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class FileLoadThread extends Thread {
    final Files files;
    
    FileLoadThread(Files files) {
        super();
        this.files = files;
    }
    
    @Override final public void run() {
        boolean inLoadMode = false;
        // a server error leaves without the status reset below
        boolean serverError = false;
        try {
            files.cachedFiles = HttpRequest.getFolderList(files.parentContext);
            if (files.cachedFiles == null) {
                files.currentFolder = files.getString(R.string.file_get_root_failed);
                return;
            }
            // inLoadMode marks that the list arrived; from here on the finally block neither
            // clears cachedFiles nor posts message 0, even on the isLoading early exit.
            inLoadMode = true;
            // When isLoading is set, the flag is cleared and the fetched list is kept without
            // posting messages 5 or 3.
            if (files.isLoading) {
                Files.setLoading(files, false);
                return;
            }
            if (files.cachedFiles.size() > 0) {
                Files.sendLocalMessage(files, 5, null);
            }
            Files.sendLocalMessage(files, 3, null);
        } catch (ConnectTimeoutException e) {
            files.currentFolder = files.getString(R.string.alt_responce_timeout);
            
        } catch (SocketTimeoutException e) {
            files.currentFolder = files.getString(R.string.alt_responce_timeout);
            
        } catch (HttpHostConnectException e1) {
            files.currentFolder = files.getString(R.string.alt_responce_timeout);
            
        } catch (HttpException e) {
            files.currentFolder = files.getString(R.string.alt_responce_timeout);
            
        } catch (ApiException e) {
            files.currentFolder = e.getMessage();
        } catch (ServerException e) {
            serverError = true;
            files.currentFolder = null;
        } catch (Exception e) {
            e.printStackTrace();
            files.currentFolder = files.getString(R.string.alt_network_unavailable);
        }
        finally{
            // App message 52 is posted after every outcome except a ServerException.
            if (!serverError) {
                Files.sendAppMessage(files, 52, null);
                if (!inLoadMode) {
                    if (files.cachedFiles != null) {
                        files.cachedFiles.clear();
                    }
                    Files.sendLocalMessage(files, 0, null);
                }
            }
        }
    }
}
