/*
 * Runs a file rename for the search screen on a worker thread and turns the outcome into one
 * handler message. The server reply is parsed as JSON, and on success the local result store is
 * renamed to match. Every failure is mapped to a user-facing string chosen by the exception type,
 * and the finally block delivers either result.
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
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

/**
 * Sends one rename request off the UI thread and always reports the outcome to the search handler,
 * unless that handler is null.
 */
final class SearchResultRenameThread extends Thread {
    final Search search;
    private String newName;
    private String path;

    public SearchResultRenameThread(Search search, String path, String newName) {
        this.search = search;
        this.newName = newName;
        this.path = path;
    }

    @Override
    public final void run() {
        // 10 reports a successful rename, 9 a failure
        int what = 9;
        // This default stays as the message when the response is empty or its result is not 0.
        String string = this.search.getString(R.string.alt_network_unavailable);
        try {
            // A non-empty reply without a "result" key makes getInt throw JSONException, which
            // falls to the general catch and yields message 9 with the network-unavailable text.
            String response = HttpRequest.rename(this.search.searchActivity, this.newName, this.path);
            // Only a result of 0 counts as success. An empty response never reaches the JSON
            // parse.
            if (!TextUtils.isEmpty(response) && new JSONObject(response).getInt("result") == 0) {
                what = 10;
                string = this.search.searchActivity.getString(R.string.rename_file_success);
                // The store is updated before the finally block posts message 10, so the handler
                // already sees the new name.
                this.search.resultStore.renameByPath(this.path, this.newName);
            }
        } catch (ConnectTimeoutException e) {
            // Connect, socket and host-connect timeouts all map to the same timeout text.
            string = this.search.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e) {
            string = this.search.getString(R.string.alt_responce_timeout);
        } catch (HttpHostConnectException e) {
            string = this.search.getString(R.string.alt_responce_timeout);
        } catch (HttpException e) {
            string = this.search.getString(R.string.net_error_later_edit);
        } catch (ApiException e) {
            // The API error text is passed on as it is.
            string = e.getMessage();
        } catch (ServerException e) {
            // A ServerException sends message 9 with a null text.
            string = null;
        } catch (Exception e) {
            string = this.search.getString(R.string.alt_network_unavailable);
        } finally {
            // Runs on every path, including success, so exactly one message is posted per run.
            if (this.search.handler != null) {
                // A new Message is built for each run; obj carries the text, which can be null.
                Message message = new Message();
                message.what = what;
                message.obj = string;
                this.search.handler.sendMessage(message);
            }
        }
    }
}
