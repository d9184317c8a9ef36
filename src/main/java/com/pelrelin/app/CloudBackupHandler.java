/*
 * Receives the results of CloudBackupManage's list, upload and delete tasks and applies them to
 * the screen on the handler's thread. The branches dismiss the progress dialog where one was
 * shown, leave selection mode when it is active, and clear the finished task's reference. List
 * results redraw the list; upload and delete results show a toast or the bind alert. What 6 also
 * removes deleted records from items before redrawing.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Map;

import com.pelrelin.app.util.NetworkUtils;
import share.system.Logger;

final class CloudBackupHandler extends Handler {
    final CloudBackupManage manager;

    CloudBackupHandler(CloudBackupManage manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        String tips;
        switch (msg.what) {
            case 0:
                // A list load succeeded: it redraws with true and drops the list task reference.
                CloudBackupManage.updateList(this.manager, true);
                this.manager.progressDialog.dismiss();
                CloudBackupManage.clearListTask(this.manager);
                return;
            case 1:
                // A list load failed; obj holds optional error text, which is toasted only when it
                // is non-empty.
                tips = (String) msg.obj;
                CloudBackupManage.updateList(this.manager, false);
                this.manager.progressDialog.dismiss();
                if (!TextUtils.isEmpty(tips)) {
                    Toast.makeText(this.manager.context, tips, Toast.LENGTH_LONG).show();
                }
                CloudBackupManage.clearListTask(this.manager);
                return;
            // Cases 2, 3 and 8 each end an upload by clearing the upload task and toasting
            // success, a fixed failure text, or the text carried in obj.
            case 2:
                this.manager.progressDialog.dismiss();
                if (this.manager.selectMode) {
                    this.manager.exitSelectMode();
                }
                CloudBackupManage.clearUploadTask(this.manager, null);
                Toast.makeText(this.manager.context, this.manager.getString(R.string.cloud_backup_again_sucess_by_toast), Toast.LENGTH_SHORT).show();
                return;
            case 3:
                this.manager.progressDialog.dismiss();
                if (this.manager.selectMode) {
                    this.manager.exitSelectMode();
                }
                CloudBackupManage.clearUploadTask(this.manager, null);
                Toast.makeText(this.manager.context, this.manager.getString(R.string.cloud_backup_fail_by_toast), Toast.LENGTH_SHORT).show();
                return;
            // Cases 4 and 5 behave the same way: they end the upload, show the bind alert with
            // confirmListener, and redraw the list.
            case 4:
                this.manager.progressDialog.dismiss();
                if (this.manager.selectMode) {
                    this.manager.exitSelectMode();
                }
                CloudBackupManage.clearUploadTask(this.manager, null);
                AlertDialogs.showBindAlert(this.manager.context, this.manager.getString(R.string.cloud_account_not_bind_dialog_msg), this.manager.confirmListener, null);
                CloudBackupManage.updateList(this.manager, false);
                return;
            case 5:
                this.manager.progressDialog.dismiss();
                if (this.manager.selectMode) {
                    this.manager.exitSelectMode();
                }
                CloudBackupManage.clearUploadTask(this.manager, null);
                AlertDialogs.showBindAlert(this.manager.context, this.manager.getString(R.string.cloud_account_not_bind_dialog_msg), this.manager.confirmListener, null);
                CloudBackupManage.updateList(this.manager, false);
                return;
            case 6:
                // obj is the deleted row's index; -1 instead removes the selected items.
                int position = ((Integer) msg.obj).intValue();
                if (position != -1) {
                    this.manager.items.remove(position);
                } else if (this.manager.selectedItems.size() == this.manager.items.size()) {
                    this.manager.items.clear();
                } else {
                    for (int i = 0; i < this.manager.selectedItems.size(); i++) {
                        if (this.manager.items.contains(this.manager.selectedItems.get(i))) {
                            int p = this.manager.items.indexOf(this.manager.selectedItems.get(i));
                            Logger.info(CloudBackupManage.class, "mBackupListcontains position:" + p);
                            this.manager.items.remove(this.manager.selectedItems.get(i));
                        }
                    }
                }
                this.manager.progressDialog.dismiss();
                if (this.manager.selectMode) {
                    this.manager.exitSelectMode();
                }
                // Redrawing happens after items has changed, so the list reflects the removals.
                CloudBackupManage.updateList(this.manager, false);
                CloudBackupManage.clearDeleteTask(this.manager, null);
                Toast.makeText(this.manager.context, this.manager.getString(R.string.cloud_backup_record_delete_success), Toast.LENGTH_SHORT).show();
                return;
            // A failed delete leaves items untouched and only reports the failure.
            case 7:
                this.manager.progressDialog.dismiss();
                if (this.manager.selectMode) {
                    this.manager.exitSelectMode();
                }
                CloudBackupManage.clearDeleteTask(this.manager, null);
                Toast.makeText(this.manager.context, this.manager.getString(R.string.cloud_backup_record_delete_fail), Toast.LENGTH_SHORT).show();
                return;
            case 8:
                tips = (String) msg.obj;
                this.manager.progressDialog.dismiss();
                if (this.manager.selectMode) {
                    this.manager.exitSelectMode();
                }
                CloudBackupManage.clearUploadTask(this.manager, null);
                Toast.makeText(this.manager.context, tips, Toast.LENGTH_SHORT).show();
                return;
            // Redraws and clears the list task without touching the progress dialog, unlike case
            // 0.
            case 9:
                CloudBackupManage.updateList(this.manager, true);
                CloudBackupManage.clearListTask(this.manager);
                return;
            case 10:
                Toast.makeText(this.manager.context, R.string.gallery_thumb_no_more_picture, Toast.LENGTH_LONG).show();
                return;
            // Ends a pull-to-refresh on refreshView and clears the list task.
            case 11:
                this.manager.refreshView.onRefreshComplete();
                CloudBackupManage.clearListTask(this.manager);
                return;
            case 268435454:
                // obj is a map whose filepath and ext entries are passed to NetworkUtils.openFile.
                Map<String, String> messages = (Map) msg.obj;
                NetworkUtils.openFile(this.manager.context, messages.get("filepath"), messages.get("ext"));
                return;
            default:
                return;
        }
    }
}
