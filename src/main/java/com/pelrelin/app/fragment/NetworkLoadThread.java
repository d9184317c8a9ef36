/*
 * Deletes one shared file on a background thread and reports to ShareListFragment through its
 * static helpers. run reads the item at the given index from owner.items and calls
 * HttpRequest.deleteShare with its id. On success it sends message 10205 with that index. Each
 * failure path instead stores a text in owner.pendingPath, which the finally block may pass to
 * showError. Whatever the outcome, the finally block cancels the loading state and sends 10202.
 */
package com.pelrelin.app.fragment;

import android.text.TextUtils;

import com.pelrelin.app.R;
import com.pelrelin.app.ShareFileItem;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;
import com.pelrelin.common.ServerException;

import java.net.SocketTimeoutException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

final class NetworkLoadThread extends Thread {
    final ShareListFragment owner;
    /**
     * This index is fixed at construction. run looks the item up by it, and the same index goes
     * out with message 10205.
     */
    private int itemIndex;

    public NetworkLoadThread(ShareListFragment shareListFragment, int position) {
        super();
        owner = shareListFragment;
        itemIndex = position;
    }

    @Override
    public final void run() {

        boolean connectError = false;
        boolean success = false;

        try {
            //获取分享文件的信息
            ShareFileItem item = owner.items.get(itemIndex);
            String shareId = String.valueOf(item.id);            //根据share_id 去调用服务端的方法，如果成功，更新界面
            int result = HttpRequest.deleteShare(owner.context, shareId);
            // Only -1 counts as failure; any other result code is treated as a deleted share.
            if ( result == -1 ) {           //调用删除的接口失败   业务逻辑失败
                connectError = false;
                owner.pendingPath = owner.getString(R.string.sharefileinfo_connect_error);
            } else {                //调用删除的接口成功
                connectError = false;
                success = true;
                ShareListFragment.sendMessage(owner, 10205, itemIndex);
            }
        } catch (SocketTimeoutException e) {
            connectError = false;
            owner.pendingPath = owner.getString(R.string.alt_responce_timeout);
        } catch (ConnectTimeoutException e) {
            connectError = false;
            owner.pendingPath = owner.getString(R.string.alt_responce_timeout);
        } catch (HttpHostConnectException e) {
            connectError = false;
            owner.pendingPath = owner.getString(R.string.alt_responce_timeout);
        } catch (HttpException e) {
            connectError = true;
            owner.pendingPath = owner.getString(R.string.alt_httpException);
        } catch (ApiException e) {
            connectError = false;
            owner.pendingPath = e.getMessage();
        } catch (ServerException e) {
            // A ServerException clears pendingPath, so the finally block shows nothing for it.
            connectError = false;
            owner.pendingPath = null;
        } catch (Exception e) {
            connectError = true;
            owner.pendingPath = owner.getString(R.string.alt_network_unavailable);
        } finally {

            // 更新界面
            ShareListFragment.cancelLoading(owner, false);
            ShareListFragment.sendMessage(owner, 10202, null);

            // A cancel made while the delete ran is cleared here and nothing more is reported,
            // so the next list load keeps its items. The success check keeps a pendingPath left
            // over from an earlier failure from being shown. The error flag is 1 only for
            // HttpException and unexpected exceptions.
            if (owner.loaded) {
                owner.loaded = false;
            } else if (!success && !TextUtils.isEmpty(owner.pendingPath)) {
                ShareListFragment.showError(owner, 10200, connectError ? 1 : 0, owner.pendingPath);
            }

        }
    }
}
