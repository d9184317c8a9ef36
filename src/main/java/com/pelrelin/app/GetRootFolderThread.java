/*
 * Background load of the folder list for SetFolderActivity. run fetches the image file list for
 * the activity's path over HTTP, stores it in folderItems and tells the UI through
 * SetFolderActivity.sendMessage codes, which SetFolderHandler handles on the main thread. Every
 * exception type is first mapped to an emptyText message, then one shared step decides which
 * failure code follows. The activity's busy flag is shared with SetFolderCancelListener: the
 * constructor clears it, and run checks it once on entry.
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

final class GetRootFolderThread extends Thread {
    /**
     * The activity is both input (hostContext, path) and output (folderItems, emptyText) of the
     * load, written from this worker thread.
     */
    final SetFolderActivity activity;

    public GetRootFolderThread(SetFolderActivity setFolderActivity) {
        this.activity = setFolderActivity;
        // The cancel listener sets busy back to true; run tests it only at entry, so a cancel
        // after the request has started does not stop it.
        this.activity.busy = false;
    }

    @Override
    public final void run() {
        // Stays false unless a non-null list came back; it gates every failure report below.
        boolean loaded = false;
        if (!this.activity.busy) {
            try {
                // folderItems is assigned from this thread, and the handler reads it after message
                // 0.
                this.activity.folderItems = HttpRequest.getImageFileList(this.activity.hostContext, this.activity.path, "", 0, -1);
                if (this.activity.folderItems == null) {
                    // A null list is a failure with the root-folder text, which ends in message 11
                    // unless that text equals the network-unavailable string.
                    this.activity.emptyText = this.activity.getString(R.string.file_get_root_failed);
                } else {
                    loaded = true;
                    // Posted before message 10, so the list is shown before the request-finished
                    // cleanup runs.
                    SetFolderActivity.sendMessage(this.activity, 0, null);
                }
                // 10 ends the request; on failure 20 reports a lost network, 11 any other error
                SetFolderActivity.sendMessage(this.activity, 10, null);
                // Only text that exactly equals the network-unavailable string goes out as 20 with
                // the text attached. Any other non-empty text sends 11, and null or empty text
                // sends nothing after 10.
                if (!loaded && !TextUtils.isEmpty(this.activity.emptyText)) {
                    if (this.activity.emptyText.equals(this.activity.getString(R.string.alt_network_unavailable))) {
                        SetFolderActivity.sendMessage(this.activity, 20, this.activity.emptyText);
                    } else {
                        SetFolderActivity.sendMessage(this.activity, 11, null);
                    }
                }
            } catch (ConnectTimeoutException e) {
                // Connection and socket timeouts, refused host connections and HTTP protocol
                // errors all set the timeout text, so each of them ends in message 11 unless the
                // two strings read the same.
                this.activity.emptyText = this.activity.getString(R.string.alt_responce_timeout);
                SetFolderActivity.sendMessage(this.activity, 10, null);
                if (!loaded && !TextUtils.isEmpty(this.activity.emptyText)) {
                    if (this.activity.emptyText.equals(this.activity.getString(R.string.alt_network_unavailable))) {
                        SetFolderActivity.sendMessage(this.activity, 20, this.activity.emptyText);
                    } else {
                        SetFolderActivity.sendMessage(this.activity, 11, null);
                    }
                }
            } catch (SocketTimeoutException e) {
                this.activity.emptyText = this.activity.getString(R.string.alt_responce_timeout);
                SetFolderActivity.sendMessage(this.activity, 10, null);
                if (!loaded && !TextUtils.isEmpty(this.activity.emptyText)) {
                    if (this.activity.emptyText.equals(this.activity.getString(R.string.alt_network_unavailable))) {
                        SetFolderActivity.sendMessage(this.activity, 20, this.activity.emptyText);
                    } else {
                        SetFolderActivity.sendMessage(this.activity, 11, null);
                    }
                }
            } catch (HttpHostConnectException e) {
                this.activity.emptyText = this.activity.getString(R.string.alt_responce_timeout);
                SetFolderActivity.sendMessage(this.activity, 10, null);
                if (!loaded && !TextUtils.isEmpty(this.activity.emptyText)) {
                    if (this.activity.emptyText.equals(this.activity.getString(R.string.alt_network_unavailable))) {
                        SetFolderActivity.sendMessage(this.activity, 20, this.activity.emptyText);
                    } else {
                        SetFolderActivity.sendMessage(this.activity, 11, null);
                    }
                }
            } catch (HttpException e) {
                this.activity.emptyText = this.activity.getString(R.string.alt_responce_timeout);
                SetFolderActivity.sendMessage(this.activity, 10, null);
                if (!loaded && !TextUtils.isEmpty(this.activity.emptyText)) {
                    if (this.activity.emptyText.equals(this.activity.getString(R.string.alt_network_unavailable))) {
                        SetFolderActivity.sendMessage(this.activity, 20, this.activity.emptyText);
                    } else {
                        SetFolderActivity.sendMessage(this.activity, 11, null);
                    }
                }
            } catch (ApiException e) {
                // The API error's own message becomes emptyText. If it is null or empty, nothing
                // follows 10; if it equals the network-unavailable text, it is toasted through 20.
                this.activity.emptyText = e.getMessage();
                SetFolderActivity.sendMessage(this.activity, 10, null);
                if (!loaded && !TextUtils.isEmpty(this.activity.emptyText)) {
                    if (this.activity.emptyText.equals(this.activity.getString(R.string.alt_network_unavailable))) {
                        SetFolderActivity.sendMessage(this.activity, 20, this.activity.emptyText);
                    } else {
                        SetFolderActivity.sendMessage(this.activity, 11, null);
                    }
                }
            } catch (ServerException e) {
                // A server error clears emptyText, so only message 10 is sent and the view state
                // is not redrawn.
                this.activity.emptyText = null;
                SetFolderActivity.sendMessage(this.activity, 10, null);
                if (!loaded && !TextUtils.isEmpty(this.activity.emptyText)) {
                    if (this.activity.emptyText.equals(this.activity.getString(R.string.alt_network_unavailable))) {
                        SetFolderActivity.sendMessage(this.activity, 20, this.activity.emptyText);
                    } else {
                        SetFolderActivity.sendMessage(this.activity, 11, null);
                    }
                }
            } catch (Exception e) {
                // Any other exception counts as a lost network, the case that leads to message 20
                // and its toast.
                this.activity.emptyText = this.activity.getString(R.string.alt_network_unavailable);
                SetFolderActivity.sendMessage(this.activity, 10, null);
                if (!loaded && !TextUtils.isEmpty(this.activity.emptyText)) {
                    if (this.activity.emptyText.equals(this.activity.getString(R.string.alt_network_unavailable))) {
                        SetFolderActivity.sendMessage(this.activity, 20, this.activity.emptyText);
                    } else {
                        SetFolderActivity.sendMessage(this.activity, 11, null);
                    }
                }
            } catch (Throwable th) {
                // Only throwables that are not Exceptions reach here. They get the same 10 and
                // failure report and are rethrown only while loaded is false.
                SetFolderActivity.sendMessage(this.activity, 10, null);
                if (!loaded) {
                    if (!TextUtils.isEmpty(this.activity.emptyText)) {
                        if (this.activity.emptyText.equals(this.activity.getString(R.string.alt_network_unavailable))) {
                            SetFolderActivity.sendMessage(this.activity, 20, this.activity.emptyText);
                        } else {
                            SetFolderActivity.sendMessage(this.activity, 11, null);
                        }
                    }
                    throw th;
                }
            }
        }
    }
}
