/*
 * Handles upload manager messages on the handler's thread: what 1 shows an alert with the message
 * text, what 2 forwards upload progress to the listener registered for the request's user name,
 * and what 3 shows a file-size toast. Every message then goes on to Handler.dispatchMessage,
 * except a what 1 message arriving while alertsEnabled is true, which returns early.
 */
package com.pelrelin.app.upload;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrelin.app.R;

final class UploadHandler extends Handler {
    final UploadManager manager;

    UploadHandler(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            default:
                break;

            case 1:
                if (!manager.alertsEnabled) {
                    String s2 = msg.obj.toString();
                    // With no usable context the alert is skipped silently.
                    if (manager.context!= null && !manager.context.isRestricted()) {
                        AlertDialog alertdialog1 = (new
                                AlertDialog.Builder(manager.context))
                                .setTitle(R.string.account_alt_tiltle)
                                .setMessage(s2)
                                .setPositiveButton(R.string.account_account_bind_mobile_success_positive_button,
                                        new DismissClickListener(this)).create();

                        // If show throws, the same text is shown as a long toast instead.
                        try {
                            alertdialog1.show();
                        } catch (Exception exception1) {
                            Toast.makeText(manager.context, s2, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                }
                return;

            case 2:
                UploadRequest uploadrequest1 = (UploadRequest) msg.obj;
                if (uploadrequest1 != null) {
                    // arg1 and arg2 pass to onUploadProgress as they are; a request with no
                    // listener for its user name is ignored.
                    UploadListener uploadlistener = (UploadListener) manager.listenersByName.get(uploadrequest1.userName);
                    if (uploadlistener != null) {
                        uploadlistener.onUploadProgress(uploadrequest1, msg.arg1, msg.arg2);
                    }
                }
                break;

            case 3:
                Toast.makeText(manager.context, R.string.alt_upload_filesize_more_than_twomb, Toast.LENGTH_LONG).show();
                break;
        }

        super.dispatchMessage(msg);
    }
}
