/*
 * Background save of the scan-folder selection. The constructor rebuilds the activity's
 * flaggedNames and unflaggedNames buffers through buildFolderLists. run then sends both in one
 * SetScanFolder request and judges the reply by its path_num and del_num values. Results reach the
 * UI through SetFolderActivity.sendMessage: 10 ends the request, 2 confirms success, and 20
 * carries a failure text.
 */
package com.pelrelin.app;

import android.text.TextUtils;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.app.connection.JsonParser;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class SetScanFolderThread extends Thread {
    /**
     * Failure text for message 20. Each catch overwrites it, and a null or empty value sends no
     * toast.
     */
    String message = "";
    final SetFolderActivity activity;

    public SetScanFolderThread(SetFolderActivity setFolderActivity) {
        this.activity = setFolderActivity;
        // Clearing busy lets the cancel listener later skip a run that has not begun.
        this.activity.busy = false;
        this.activity.flaggedNames = new StringBuffer();
        this.activity.unflaggedNames = new StringBuffer();
        // Fresh buffers are created just before buildFolderLists, on the caller's thread, so every
        // save starts from empty name lists.
        SetFolderActivity.buildFolderLists(this.activity);
    }

    @Override
    public final void run() {
        if (!this.activity.busy) {
            try {
                // an empty folder list or any changed path counts as saved
                boolean saved = this.activity.folderItems.size() <= 0;
                if (!saved) {
                    String response = HttpRequest.fileOperation(this.activity.hostContext, this.activity.flaggedNames.toString(), this.activity.unflaggedNames.toString(), "SetScanFolder?", "");
                    // Any nonzero value, negative included, counts as saved. For example, path_num
                    // 0 with del_num 2 is a success, and only both values exactly 0 falls through
                    // to the failure toast.
                    saved = JsonParser.getJsonIntOrMinusOne(response, "path_num") != 0 || JsonParser.getJsonIntOrMinusOne(response, "del_num") != 0;
                }
                if (saved) {
                    // 10 goes before 2, so the request's cleanup runs before the success toast
                    // appears.
                    SetFolderActivity.sendMessage(this.activity, 10, null);
                    SetFolderActivity.sendMessage(this.activity, 2, null);
                    return;
                }
                // Reached only when both counts in the reply are 0.
                this.message = this.activity.getString(R.string.setting_folder_failed_toast);
            } catch (ConnectTimeoutException e) {
                this.message = this.activity.getString(R.string.alt_responce_timeout);
            } catch (SocketTimeoutException e) {
                this.message = this.activity.getString(R.string.alt_responce_timeout);
            } catch (HttpHostConnectException e) {
                this.message = this.activity.getString(R.string.alt_responce_timeout);
            } catch (HttpException e) {
                this.message = this.activity.getString(R.string.alt_responce_timeout);
            } catch (ApiException e) {
                // The API error's own message is toasted, or nothing is toasted if that message is
                // empty.
                this.message = e.getMessage();
            } catch (ServerException e) {
                // A server error leaves message null, so only code 10 is sent.
                this.message = null;
            } catch (Exception e) {
                this.message = this.activity.getString(R.string.alt_network_unavailable);
            } catch (Throwable th) {
                // Non-Exception throwables get the same 10, toast and buffer reset before they are
                // rethrown.
                SetFolderActivity.sendMessage(this.activity, 10, null);
                if (!TextUtils.isEmpty(this.message)) {
                    SetFolderActivity.sendMessage(this.activity, 20, this.message);
                }
                this.activity.flaggedNames = null;
                this.activity.unflaggedNames = null;
                throw th;
            }
            SetFolderActivity.sendMessage(this.activity, 10, null);
            if (!TextUtils.isEmpty(this.message)) {
                SetFolderActivity.sendMessage(this.activity, 20, this.message);
            }
            this.activity.flaggedNames = null;
            this.activity.unflaggedNames = null;
        }
    }
}
