/*
 * Turns message codes posted for a share-list fragment into UI actions on that fragment. These
 * actions are showing errors, reloading or redrawing its item list, opening a tapped entry,
 * dropping a cancelled entry, and starting downloads or option menus. The handler holds the
 * fragment and reads and writes its fields directly (items, dialogs, thread and task references).
 * The positions carried in arg1 or obj must therefore match the fragment's current list. A tapped
 * folder opens a file-list screen. A media file opens as a local image or through a Cache
 * download, and any other file asks for confirmation before the same download.
 */
package com.pelrelin.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelrelin.app.AlertDialogs;
import com.pelrelin.app.R;
import com.pelrelin.app.ShareFileItem;
import com.pelrelin.app.cache.Cache;
import com.pelrelin.app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;

final class BackupMessageHandler extends Handler {
    /**
     * Fragment whose fields every case reads and changes; the dialog listeners built here reach it
     * through this field as owner.owner.
     */
    final ShareListFragment owner;

    BackupMessageHandler(ShareListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // msg.what picks the action. arg1 carries a list position for taps and a display flag for
        // 10200. obj carries text, a replacement item list, a removed position or a file parameter
        // map, depending on the case.
        switch (msg.what) {
            case 1: {
                // The progress dialog is dismissed and the share thread reference cleared only
                // when a dialog exists; the error toast is shown either way.
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                    ShareListFragment.clearShareThread(owner, null);
                }

                // obj must be non-null here, since its toString becomes the long toast text.
                String errMsg = msg.obj.toString();
                Toast.makeText(owner.context, errMsg, Toast.LENGTH_LONG)
                        .show();
                break;
            }

            case 51:
                owner.loadShareList();
                break;

            case 10200: {
                // The empty-state layout is set from the current item count before the message is
                // shown, so an empty list shows its placeholder behind the report.
                if (owner.items.size() == 0) {
                    owner.noShareLayout.setVisibility(View.VISIBLE);
                } else {
                    owner.noShareLayout.setVisibility(View.GONE);
                }
                String message = msg.obj.toString();
                // arg1 equal to 1 gives a short toast; any other value gives a modal error alert
                // with no click handler.
                if (msg.arg1 == 1) {
                    Toast.makeText(owner.context, message, Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialogs.showErrorAlert(owner.context,
                            message, (DialogInterface.OnClickListener) null);
                }
                break;
            }

            case 10201:
                // The fragment's pendingPath is the alert text, and its button only closes the
                // dialog.
                AlertDialogs.showErrorAlert(owner.context,
                        owner.pendingPath, new DismissClickListener(this));
                break;

            case 10202:
                // The isShowing check skips a dialog that is already closed.
                if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
                    owner.loadingDialog.dismiss();
                }
                break;

            case 10203:
                // A null obj keeps the current list, but the thread reference is still cleared and
                // the view redrawn.
                if (msg.obj != null) {
                    owner.items = (ArrayList<ShareFileItem>) msg.obj;
                }
                ShareListFragment.setListThread(owner, null);
                ShareListFragment.refreshShareList(owner);
                break;

            case 10204:
                // Only emptiness is checked, so arg1 must be a valid index into items.
                if (owner.items.size() > 0) {
                    int position = msg.arg1;
                    ShareFileItem item = owner.items.get(position);
                    if (item != null) {
                        // isDir equal to 1 marks a folder, which opens the FileList activity with
                        // its name and location and is flagged as a shared directory.
                        if (item.isDir == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("parentName", item.name);
                            intent.putExtra("path", item.location);
                            intent.putExtra("dirIsShare", true);
                            intent.setComponent(new ComponentName(
                                    "com.pelrelin.app",
                                    "com.pelrelin.app.FileList"));
                            owner.startActivity(intent);
                        } else {
                            // The extension is lowercased before the lookup, so "MP4" and "mp4"
                            // are treated alike; extensions not in the set get a confirmation
                            // dialog instead.
                            if (owner.mediaExtensions.contains(item.ext.toLowerCase())) {
                                // For downloadState 40 the share state is checked by name and
                                // size; a true result ends the tap here and nothing is opened.
                                if (item.downloadState == 40) {
                                    boolean prepared = ShareListFragment.checkShareState(owner,
                                            item.name, item.size);
                                    if (prepared) {
                                        break;
                                    }
                                }
                                // Images open from their location directly; other media go through
                                // a Cache built with the fragment's handler.
                                if (NetworkUtils.isImage(item.ext)) {
                                    ShareListFragment.openLocalPath(owner, item.location);
                                } else {
                                    Cache cache = new Cache(owner.context, item.location,
                                            item.ext, item.size, owner.handler, 0, item.modifyTime,
                                            owner.context);
                                    cache.prepareDownload();
                                }
                            } else {
                                // The negative button does nothing beyond closing; the positive
                                // one starts the same cache download through
                                // OpenBackupRecordClickListener.
                                AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
                                builder.setCancelable(true);
                                builder.setTitle(
                                        R.string.setting_prompt);
                                builder.setMessage(R.string.open_message);
                                builder.setNegativeButton(R.string.setting_cancel, null);
                                builder.setPositiveButton(
                                        R.string.setting_out,
                                        new OpenBackupRecordClickListener(this, item));
                                builder.create().show();
                            }
                        }
                    }
                }
                break;

            case 10205:
                // The cancel task reference is cleared in every case; only a non-null position
                // also removes a row.
                owner.cancelShareTask = null;
                if (msg.obj != null) {
                    // Unboxing to int makes remove drop the element at that index rather than
                    // search for an equal object.
                    int position = (Integer) msg.obj;
                    owner.items.remove(position);
                    ShareListFragment.refreshShareList(owner);
                }
                break;

            case 10206:
                owner.loadShareList();
                break;

            case 10305:
                // The download starts only when the activity reports a network connection;
                // otherwise the tap is ignored.
                if (owner.items.size() > 0) {
                    int position = msg.arg1;
                    ShareFileItem item = owner.items.get(position);
                    if (item != null) {
                        Activity activity = owner.getActivity();
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            ShareListFragment.downloadShareItem(owner, item);
                        }
                    }
                }
                break;

            case 10306:
                // arg1 is passed on unchanged as the position; without a network nothing happens.
                if (owner.items.size() > 0) {
                    Activity activity = owner.getActivity();
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        ShareListFragment.showItemOptions(owner, msg.arg1);
                    }
                }
                break;

            case 268435454: {// open a file whose download has finished
                // Expects a map with filepath and ext keys; a null or empty map does nothing.
                Map<String, String> param = (Map<String, String>) msg.obj;
                if (param != null && !param.isEmpty()) {
                    NetworkUtils.openFile(owner.context, param.get("filepath"),
                            param.get("ext"));
                }
                break;
            }

            default:
                break;
        }
        // Every message, including codes that fell to default, is also passed to the base Handler.
        super.handleMessage(msg);
    }
}
