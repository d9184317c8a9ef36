/*
 * Background thread that fetches the share list from the server and hands it to the fragment, or
 * turns a failure into an error message in fragment.pendingPath. The list is applied only while
 * loaded is still false, so a cancelled load does not replace what is shown. The finally block
 * always sends 10202 to the fragment and 52 to MainTabHost. It then shows the pending error, along
 * with its errorType, unless the fetch succeeded or the load was cancelled.
 */
package com.pelrelin.app.fragment;

import android.text.TextUtils;

import com.pelrelin.app.MainTabHost;
import com.pelrelin.app.R;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class ShareListTask extends Thread {
    final ShareListFragment fragment;

    ShareListTask(ShareListFragment shareListFragment) {
        this.fragment = shareListFragment;
    }

    @Override
    public final void run() {
        boolean result = false;
        int errorType = 0;
        try {
            ArrayList list = HttpRequest.getShares(fragment.context);
            // A null list is treated as a failure, not as an empty list.
            if (list == null) {
                fragment.pendingPath = fragment.getString(R.string.share_get_share_file_failed);
            } else {
                result = true;
                if (!fragment.loaded) {
                    ShareListFragment.updateItems(fragment, list);
                    ShareListFragment.sendMessage(fragment, 10203, list);
                }
            }
        } catch (ConnectTimeoutException e) {
            fragment.pendingPath = fragment.getString(R.string.alt_responce_timeout);
        } catch (SocketTimeoutException e2) {
            fragment.pendingPath = fragment.getString(R.string.alt_responce_timeout);
        } catch (HttpHostConnectException e5) {
            fragment.pendingPath = fragment.context.getString(R.string.alt_responce_timeout);
        } catch (HttpException e6) {
            errorType = 1;
            fragment.pendingPath = fragment.getString(R.string.alt_httpException);
        } catch (ApiException e4) {
            int err = e4.getErrorCode();
            String response = e4.getMessage();
            // Error code 24 becomes a share timeout, a message equal to the logoff string is shown
            // as the unbound message, and any other API message is shown unchanged.
            if (err == 24) {
                fragment.pendingPath = fragment.getString(R.string.share_error_timeout);
            } else if (response.equals(fragment.getString(R.string.share_error_logoff))) {
                fragment.pendingPath = fragment.getString(R.string.share_error_unbound);
            } else {
                fragment.pendingPath = response;
            }
        } catch (ServerException e3) {
            // Clearing pendingPath means the isEmpty check below shows no error for a
            // ServerException.
            fragment.pendingPath = null;
        } catch (Exception e7) {
            errorType = 1;
            fragment.pendingPath = fragment.getString(R.string.alt_network_unavailable);
        } finally {
            ShareListFragment.sendMessage(fragment, 10202, null);
            MainTabHost.sendMessage2(52, null);
            if (!result && !fragment.loaded) {
                if (!TextUtils.isEmpty(fragment.pendingPath)) {
                    ShareListFragment.showError(fragment, 10200, errorType, fragment.pendingPath);
                }
            } else {
                // loaded is reset to false whether the fetch succeeded or was cancelled, so the
                // next load starts without the cancel flag.
                fragment.loaded = false;
                // Returning here also drops any error still pending.
                return;
            }
        }
    }
}
