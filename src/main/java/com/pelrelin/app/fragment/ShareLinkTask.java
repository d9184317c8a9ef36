/*
 * Background thread that asks the server to create a share for one item's location and reports the
 * outcome to the fragment through message codes. A path over 255 characters is rejected locally
 * before any request. Each failure leaves a user-facing message in fragment.pendingPath, and the
 * finally block clears the loading state and picks the message to send. If loaded was set by a
 * cancel, the thread consumes that flag and sends nothing, so a cancelled request stays silent.
 */
package com.pelrelin.app.fragment;

import com.pelrelin.app.FileList;
import com.pelrelin.app.R;
import com.pelrelin.app.Share;
import com.pelrelin.app.ShareFileItem;
import com.pelrelin.app.base.DeviceInfo;
import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.connection.HttpRequest;

import org.apache.http.HttpException;

import share.system.Logger;

final class ShareLinkTask extends Thread {
    final ShareListFragment fragment;
    private final ShareFileItem shareInfo;

    ShareLinkTask(ShareListFragment shareListFragment, ShareFileItem item) {
        this.fragment = shareListFragment;
        this.shareInfo = item;
    }

    @Override
    public final void run() {
        String path = this.shareInfo.location;
        boolean shareurl = false;
        DeviceInfo di = null;
        try {
            Logger.log(FileList.class, "sharePath :" + path);
            if (path != null && path.length() > 255) {
                // A file (isDir 0) whose own name exceeds 255 characters gets the name-too-long
                // message; directories, and files with a short name under a long path, get the
                // path-too-long message.
                if (this.shareInfo.isDir == 0 && this.shareInfo.name.length() > 255) {
                    fragment.pendingPath = fragment.context.getString(R.string.file_name_too_long);
                } else {
                    fragment.pendingPath = fragment.context.getString(R.string.file_path_too_long);
                }
                return;
            }
            di = HttpRequest.createShare(fragment.context, path);
            Logger.log(Share.class, "shareurl:" + di.getDeviceName());
            // A missing or empty device name counts as failure even though no exception was
            // thrown.
            if (di.getDeviceName() == null || di.getDeviceName().length() == 0) {
                fragment.pendingPath = fragment.getString(R.string.filelist_get_share_link_failed);
                return;
            }
            shareurl = true;
            // 10206 is sent as soon as the link exists; shareurl records the success for the
            // finally block.
            ShareListFragment.sendMessage(fragment, 10206, null);
        } catch (HttpException e) {
            fragment.pendingPath = fragment.getString(R.string.alt_httpException);
        } catch (ApiException e) {
            fragment.pendingPath = e.getMessage();
        } catch (Exception e) {
            fragment.pendingPath = fragment.getString(R.string.alt_network_unavailable);
        } finally {
            // The returns below end the task and also drop any error still pending.
            ShareListFragment.setLoadingState(fragment, false);
            if (fragment.loaded) {
                fragment.loaded = false;
                return;
            }
            if (shareurl) {
                ShareListFragment.sendMessage(fragment, 10202, null);
                Share.shareContent(fragment.context, di);
                return;
            }
            // Only the remote-device-missing message, compared ignoring case, is forwarded as text
            // with 10200; any other failure sends 10201 without its message.
            if (fragment.pendingPath.compareToIgnoreCase(fragment.getString(R.string.error_remote_device_NotExist)) == 0) {
                ShareListFragment.sendMessage(fragment, 10200, fragment.pendingPath);
            } else {
                ShareListFragment.sendMessage(fragment, 10201, null);
            }
        }
    }
}
