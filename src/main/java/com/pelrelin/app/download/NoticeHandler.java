/*
 * Turns numeric codes posted to this handler into short toasts, each code mapped to one string
 * resource from the manager's context. Code 1 is the only one carrying its own text; the rest use
 * fixed strings. Codes outside the handled set show nothing and just reach the base Handler call.
 */
package com.pelrelin.app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.pelrelin.app.R;

/**
 * Shows the manager's toasts on the main looper, whichever thread built the manager. Its codes are
 * separate from TaskHandler's. Code 1 shows the text in message.obj and shows nothing when it is
 * null.
 */
final class NoticeHandler extends Handler {

    /**
     * Held only for its context, which every toast uses.
     */
    final DownloadQueueManager manager;

    NoticeHandler(DownloadQueueManager downloadmanager) {
        super(Looper.getMainLooper());
        manager = downloadmanager;
    }

    @Override
    public final void handleMessage(Message message) {
        // Cases are not in numeric order, but each one ends in break, so no code falls into
        // another.
        switch (message.what) {
            case 2: // '\002'
                Toast.makeText(
                        manager.context,
                        manager.context.getString(R.string.file_download_task_exist),
                        Toast.LENGTH_SHORT).show();
                break;
            case 4: // '\004'
                Toast.makeText(
                        manager.context,
                        manager.context
                                .getString(R.string.file_download_task_other_running),
                        Toast.LENGTH_SHORT).show();
                break;
            case 5: // '\005'
                Toast.makeText(manager.context,
                        manager.context.getString(R.string.file_download_task_add_success), Toast.LENGTH_SHORT).show();
                break;
            case 6: // '\006'
                Toast.makeText(manager.context,
                        manager.context.getString(R.string.file_progress_down_error_file_zero), Toast.LENGTH_SHORT).show();
                break;
            case 1: // '\001'
                if (message.obj != null) {
                    String s3 = (String) message.obj;
                    Toast.makeText(manager.context, s3, Toast.LENGTH_SHORT).show();
                }

                break;
            // Code 3 uses the same error string that TaskHandler puts in the notification for its
            // own code 3.
            case 3: // '\003'
                Toast.makeText(
                        manager.context,
                        manager.context
                                .getString(R.string.file_progress_down_error_type),
                        Toast.LENGTH_SHORT).show();
                break;
            case 0: // '\0'
                Toast.makeText(manager.context,
                        manager.context.getString(R.string.file_download_zero),
                        Toast.LENGTH_SHORT).show();
                break;
        }
        super.handleMessage(message);
    }
}
