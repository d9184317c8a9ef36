/*
 * Bridges sync service callbacks to the contact sync activity's handler. Each step, progress or
 * result becomes a Message whose what is -65535, -65534 or -65533 and whose obj is the operation
 * or status. Each callback drops calls once the activity is cancelled, or when the task id is not
 * the same object as the activity's current one. Integer extras go into arg1 and arg2 only for the
 * operations each sync type expects; other messages leave them at 0.
 */
package com.pelrelin.app;

import android.os.Message;

import com.pelrelin.app.contact.ContactUtils;
import com.pelrelin.app.service.SyncListener;
import com.pelrelin.app.service.SyncOperation;
import com.pelrelin.app.service.SyncStatus;

import java.util.List;
import java.util.UUID;

/**
 * Forwards callbacks of the sync service to the activity's handler.
 * 
 */
final class ContactSyncServiceListener implements SyncListener
{
    final ContactSyncActivity syncActivity;

    ContactSyncServiceListener(final ContactSyncActivity sender)
    {
        super();
        syncActivity = sender;
    }

    @Override
    public final void onStep(final UUID taskId, final SyncOperation syncOperation, final int... params)
    {
        if (syncActivity.cancelled || taskId != syncActivity.taskId)
        {
            return;
        }
        Message msg = syncActivity.handler.obtainMessage(-65535, syncOperation);
        // sync types: 0 backup, 1 restore
        if (syncActivity.syncType == 0)
        {
            if (syncOperation == SyncOperation.EXPORT_CONTACT)
            {
                if (params.length > 0)
                {
                    // For example, a backup export with params (12) gives arg1 12.
                    msg.arg1 = params[0];
                }
            }
        }
        else if (syncActivity.syncType == 1)
        {
            if (syncOperation == SyncOperation.IMPORT_CONTACT)
            {
                // Both values are needed; with only one param nothing is copied.
                if (params.length >= 2)
                {
                    msg.arg1 = params[0];
                    msg.arg2 = params[1];
                }
            }
        }
        syncActivity.handler.sendMessage(msg);
    }

    @Override
    public final void onResult(final UUID taskId, final SyncStatus syncStatus, final Object... params)
    {
        if (syncActivity.cancelled || taskId != syncActivity.taskId)
        {
            return;
        }
        // Clearing taskId first makes every later callback for this task fail the id check and be
        // dropped.
        syncActivity.taskId = null;
        Message msg = syncActivity.handler.obtainMessage(-65533, syncStatus);
        // sync types: 0 backup, 1 restore, 2 list, 3 remote count
        if (syncActivity.syncType == 2)
        {
            if (syncStatus == SyncStatus.SUCCESS)
            {
                if (params.length > 0)
                {
                    List serverList = (List) params[0];
                    // fileList is replaced on this callback's thread before the -65533 message is
                    // sent; a failed or empty list result keeps the old one.
                    syncActivity.fileList = ContactSyncActivity.sortFiles(syncActivity, serverList);
                }
            }
        }
        else if (syncActivity.syncType == 1)
        {
            if (syncStatus == SyncStatus.SUCCESS)
            {
                // The local count is refreshed only after a successful restore.
                syncActivity.localCount = ContactUtils.countRawContacts(syncActivity.context);
            }
            // This event is logged for any restore status, success or not; backup below does the
            // same.
            com.umeng.analytics.MobclickAgent.onEvent(syncActivity, "restore_success");
        }
        else if (syncActivity.syncType == 0)
        {
            com.umeng.analytics.MobclickAgent.onEvent(syncActivity, "backup_success");
        }
        else if (syncActivity.syncType == 3)
        {
            if (params.length > 0)
            {
                // The first param must be an Integer; any other type throws ClassCastException
                // here.
                msg.arg1 = ((Integer) params[0]).intValue();
            }
        }
        syncActivity.handler.sendMessage(msg);
    }

    @Override
    public final void onProgress(final UUID taskId, final SyncOperation syncOperation, final int... params)
    {
        if (syncActivity.cancelled || taskId != syncActivity.taskId)
        {
            return;
        }
        Message msg = syncActivity.handler.obtainMessage(-65534, syncOperation);
        if (syncActivity.syncType == 0)
        {
            if (syncOperation == SyncOperation.EXPORT_CONTACT)
            {
                if (params.length > 0)
                {
                    msg.arg1 = params[0];
                }
            }
        }
        else if (syncActivity.syncType == 1)
        {
            // Import, vCard parse and contact filter each copy params[0] into arg1 when it is
            // present.
            if (syncOperation == SyncOperation.IMPORT_CONTACT && params.length > 0)
            {
                msg.arg1 = params[0];
            }
            else if (syncOperation == SyncOperation.PARSE_VCARD && params.length > 0)
            {
                msg.arg1 = params[0];
            }
            else if (syncOperation == SyncOperation.FILTER_CONTACT && params.length > 0)
            {
                msg.arg1 = params[0];
            }
        }
        syncActivity.handler.sendMessage(msg);
    }
}
