/*
 * Fetches the list of all cloud contacts on the executor and hands it to the listener. Unless
 * stopped before starting, it sends one DOWNLOAD_ALL_CONTACTS step, then one onResult with the
 * status and the list.
 */
package com.pelrelin.app.service;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.contact.ContactSyncHelper;
import com.pelrelin.common.ServerException;

import java.util.List;
import java.util.UUID;

final class DownloadAllContactsTask extends SyncTask {
    final ContactSyncService service2;
    private final SyncListener listener;
    private final UUID taskId;

    DownloadAllContactsTask(ContactSyncService service, SyncListener listener, UUID taskId) {
        super(service, (byte) 0);
        this.service2 = service;
        this.listener = listener;
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        // Stays null unless getClientList returns, so each failure reports a null list.
        List entryList = null;
        SyncStatus status = SyncStatus.SUCCESS;

        if (!isStopped()) {
            // Download all cloud contacts
            listener.onStep(taskId, SyncOperation.DOWNLOAD_ALL_CONTACTS);
            try {
                entryList = ContactSyncHelper.getClientList(service2.context);
            } catch (ApiException e2) {
                e2.printStackTrace();
                // Error codes 1003 and 1023 get their own statuses; any other ApiException code
                // counts as a failed download.
                if (e2.getErrorCode() == 1003) {
                    status = SyncStatus.FILE_NOT_FOUND;
                } else if (e2.getErrorCode() == 1023) {
                    status = SyncStatus.DISK_NOT_EXIST;
                } else {
                    status = SyncStatus.DOWNLOAD_FAILED;
                }
            } catch (ServerException e) {
                // Reported as a failed download, so the screen waiting for a result does not hang.
                status = SyncStatus.DOWNLOAD_FAILED;
            } catch (Exception e) {
                e.printStackTrace();
                status = SyncStatus.DOWNLOAD_FAILED;
            }

            if (listener != null) {
                listener.onResult(taskId, status, entryList);
            }
        }
    }
}
