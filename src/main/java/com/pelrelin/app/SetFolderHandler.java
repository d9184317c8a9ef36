/*
 * Main-thread receiver for the codes that the folder threads post through
 * SetFolderActivity.sendMessage. Each code becomes a UI change on the activity: 0 shows the list,
 * 2 confirms a saved folder, 10 ends a request, 11 redraws the view state, and 20 does the same
 * and also toasts its text.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

final class SetFolderHandler extends Handler {
    final SetFolderActivity activity;

    SetFolderHandler(SetFolderActivity setFolderActivity) {
        this.activity = setFolderActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // The refresh button is made clickable again, and its animation is cleared only
                // when one was set.
                this.activity.refreshButton.setClickable(true);
                if (this.activity.refreshAnimation != null) {
                    this.activity.refreshButton.clearAnimation();
                }
                SetFolderActivity.showFolderList(this.activity);
                return;
            case 2:
                Toast.makeText(this.activity.hostContext, R.string.setting_folder_success_toast, Toast.LENGTH_SHORT).show();
                return;
            case 10:
                this.activity.refreshButton.setClickable(true);
                if (this.activity.refreshAnimation != null) {
                    this.activity.refreshButton.clearAnimation();
                }
                // The dialog is dismissed only while it is showing; dismissProgress then runs as a
                // separate step.
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                SetFolderActivity.dismissProgress(this.activity);
                return;
            case 11:
                this.activity.updateViewState();
                return;
            case 20:
                // obj carries the text a thread passed with code 20. Null or empty text only
                // redraws the view.
                String str = (String) message.obj;
                this.activity.updateViewState();
                if (!TextUtils.isEmpty(str)) {
                    Toast.makeText(this.activity.hostContext, str, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            // Codes not listed are ignored.
            default:
                return;
        }
    }
}
