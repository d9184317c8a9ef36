/*
 * Dispatches the share screen's messages on the handler's thread and acts on the Share activity's
 * fields. Its cases load from the box, show or refresh the list of shared files, open a tapped
 * item, start or stop sharing, and show errors and tips. List entries are addressed by position
 * through arg1, and only an empty list is guarded against, so arg1 must be a valid index into
 * shareFiles when the message runs. Every message, handled or not, is passed to
 * Handler.handleMessage at the end.
 */
package com.pelrelin.app;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;
import com.pelrelin.app.util.MimeUtil;

final class ShareMessageHandler extends Handler {

    final Share share;

    ShareMessageHandler(Share paramShare) {
        share = paramShare;
    }

    @SuppressWarnings({ "unchecked" })
    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
        // 51 starts a load from the box.
        case 51:
            share.loadFromBox();
            break;

        // 10202 closes the refresh dialog, but only when it exists and is showing.
        case 10202:
            if ((this.share.refreshDialog != null)
                    && (this.share.refreshDialog.isShowing())) {
                this.share.refreshDialog.dismiss();
            }
            break;

        // obj is expected to be a Map of "filepath" and "ext" strings; a null or empty map opens
        // nothing.
        case 268435454:
            @SuppressWarnings("rawtypes")
			Map localMap = (Map) paramMessage.obj;
            if ((localMap != null) && (!localMap.isEmpty())) {
                String str1 = (String) localMap.get("filepath");
                String str2 = (String) localMap.get("ext");
                NetworkUtils.openFile(share.activityContext,
                        str1, str2);
            }
            break;

        // A null obj keeps the old list. In either case the load thread reference is cleared and
        // the list is redrawn.
        case 10203: // 分享列表
            if (paramMessage.obj != null) {
                this.share.shareFiles = (ArrayList<ShareFileItem>) paramMessage.obj;
            }
            Share.clearLoadThread(this.share, null);

            Share.showShareList(this.share);
            break;

        case 10204: // 打开文件列表项
            // If arg1 is out of range, get throws; for example, arg1 3 with two items fails even
            // though the size check passes.
            if (share.shareFiles.size() > 0) {
                ShareFileItem fileItem = (ShareFileItem) share.shareFiles
                        .get(paramMessage.arg1);
                if (fileItem != null) {
                    // isDir 1 marks a folder. It opens in FileList with the item's name and
                    // location, and dirIsShare is set to true.
                    if (fileItem.isDir == 1) {
                        Intent localIntent = new Intent();
                        localIntent.putExtra("parentName", fileItem.name);
                        localIntent.putExtra("path",
                                fileItem.location);
                        localIntent.putExtra("dirIsShare", true);
                        localIntent.setComponent(new ComponentName(
                                "com.pelrelin.app",
                                "com.pelrelin.app.FileList"));
                        share.startActivity(localIntent);
                    } else {
                        // The extension is lowercased before lookup. For listed extensions the
                        // order is: the fileType 40 check via openIfDownloaded, then online opening,
                        // then download into the cache. The first that applies ends the case.
                        if (share.excludedNames
                                .contains(fileItem.ext
                                        .toLowerCase())) {
                            // openIfDownloaded returning true ends the case; false falls through
                            // to the media check.
                            if (fileItem.downloadState == 40) {
                                if (Share.openIfDownloaded(
                                        this.share, fileItem.name, fileItem.size)) {
                                    break;
                                }
                            }
                            // Files that MimeUtil.isMedia accepts open in the image detail view by
                            // name instead of being downloaded.
                            if (MimeUtil.isMedia(fileItem.ext)) {
                                Share.openImageDetail(this.share, fileItem.name);
                                break;
                            }
                            // Any other listed file gets a Cache download prepared with its
                            // location, ext, size and modify time and the share's uiHandler.
                            Cache cacheDown = new Cache(share.activityContext,
                                    fileItem.location, fileItem.ext,
                                    fileItem.size, share.uiHandler, 0,
                                    fileItem.modifyTime, share.activityContext);
                            cacheDown
                                    .prepareDownload();
                            break;
                        }
                        // Extensions not in excludedNames get a confirmation dialog. Only its
                        // positive button acts, through ShareOpenFileListener; cancel passes no
                        // listener.
                        AlertDialog.Builder localBuilder = new AlertDialog.Builder(
                        		share.activityContext);
                        localBuilder.setCancelable(true);
                        localBuilder.setTitle(R.string.setting_prompt);
                        localBuilder.setMessage(R.string.open_message);
                        localBuilder.setNegativeButton(R.string.setting_cancel,
                                null);
                        localBuilder.setPositiveButton(R.string.setting_out,
                                new ShareOpenFileListener(this, fileItem));
                        localBuilder.create().show();
                    }
                }
            }
            break;

        case 10205:
            // 10205 clears the refresh thread. obj, when present, is the position of the entry to
            // remove, and the list is then redrawn.
            this.share.refreshThread = null;
            if (paramMessage.obj != null) {
                int i = ((Integer) paramMessage.obj).intValue();
                // intValue makes remove use the index overload rather than remove(Object).
                this.share.shareFiles.remove(i);
                Share.showShareList(this.share);
            }
            break;

        // 10201 shows filterText in an error alert whose button only dismisses it.
        case 10201:
            AlertDialogs.showErrorAlert(this.share.activityContext,
                    this.share.filterText,
                    new ShareDismissListener(this));
            break;

        case 10200:
            // The empty-list layout is updated before the message is shown.
            if (this.share.shareFiles.size() == 0) {
                this.share.noShareLayout.setVisibility(View.VISIBLE);
            } else {
                this.share.noShareLayout.setVisibility(View.GONE);
            }

            // obj must be non-null. An arg1 of 1 shows a short toast; any other value shows an
            // error alert with no button listener.
            String str = paramMessage.obj.toString();
            if (paramMessage.arg1 == 1) {
                Toast.makeText(this.share.activityContext, str, Toast.LENGTH_SHORT).show();
            } else {
                AlertDialogs.showErrorAlert(
                        this.share.activityContext, str, null);
            }
            break;

        // 10305 starts sharing the item at arg1, but only if it is non-null and the network check
        // passes.
        case 10305:
            if (share.shareFiles.size() > 0) {
                ShareFileItem localFile = (ShareFileItem) share.shareFiles
                        .get(paramMessage.arg1);
                if ((localFile != null)
                        && (NetworkUtils.checkNetwork(share))) {
                    Share.startShareThread(this.share, localFile);
                }
            }
            break;

        // 10306 passes the index itself to the stop-sharing dialog after the network check; the
        // item is not looked up here.
        case 10306:
            if (share.shareFiles.size() > 0) {
                boolean flag = NetworkUtils.checkNetwork(share);

                if (flag) {
                    Share.showStopShareDialog(this.share, paramMessage.arg1);
                }
            }

            break;

        case 1:
            // clearLoadingDialog is called only when a loading dialog exists. The toast shows either way,
            // so obj must be non-null.
            if (this.share.loadingDialog != null) {
                this.share.loadingDialog.dismiss();
                Share.clearLoadingDialog(this.share, null);
            }
            String tip = paramMessage.obj.toString();
            Toast.makeText(this.share.activityContext,
                    tip, Toast.LENGTH_LONG).show();
            break;
        }

        // This runs after every case, including codes that no case matches.
        super.handleMessage(paramMessage);
    }
}
