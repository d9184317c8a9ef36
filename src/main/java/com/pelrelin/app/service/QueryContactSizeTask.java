/*
 * Asks the cloud for a contact count for accountId and reports it. Unless stopped before starting,
 * it sends a QUERY_CONTACT_SIZE step, then one onResult with the status and the count, which stays
 * 0 on any failure.
 */
package com.pelrelin.app.service;

import com.pelrelin.app.connection.ApiException;
import com.pelrelin.app.contact.ContactSyncHelper;

import java.util.UUID;

final class QueryContactSizeTask extends SyncTask {
    final ContactSyncService service3;
    private final SyncListener listener;
    private final UUID taskId;
    private final String accountId;

    QueryContactSizeTask(ContactSyncService service, SyncListener listener, UUID taskId, String accountId) {
        super(service, (byte) 0);
        this.service3 = service;
        this.listener = listener;
        this.taskId = taskId;
        this.accountId = accountId;
    }

    @Override
    public final void run() {
        SyncStatus status = SyncStatus.SUCCESS;
        int entryCount = 0;

        if (!isStopped()) {
            // Query the size of the cloud contacts
            listener.onStep(taskId, SyncOperation.QUERY_CONTACT_SIZE);
            try {
                entryCount = ContactSyncHelper.queryConnectionValue(service3.context, accountId);
            } catch (ApiException e5) {
                e5.printStackTrace();
                // Same code mapping as the full download: 1003 and 1023 get their own statuses,
                // anything else DOWNLOAD_FAILED.
                if (e5.getErrorCode() == 1003) {
                    status = SyncStatus.FILE_NOT_FOUND;
                } else if (e5.getErrorCode() == 1023) {
                    status = SyncStatus.DISK_NOT_EXIST;
                } else {
                    status = SyncStatus.DOWNLOAD_FAILED;
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = SyncStatus.DOWNLOAD_FAILED;
            }

            listener.onResult(taskId, status, entryCount);
        }
    }
}
