package com.pelrelin.app;

import android.content.DialogInterface;

final class ContactSyncCancelListener implements DialogInterface.OnCancelListener
{
    final ContactSyncActivity syncActivity;

    ContactSyncCancelListener(final ContactSyncActivity sender)
    {
        super();
        syncActivity = sender;
    }

    @Override
    public final void onCancel(final DialogInterface sender)
    {
        // The sync is cancelled before -65530 is posted to the handler.
        ContactSyncActivity.cancelSync(syncActivity, null);
        syncActivity.handler.sendEmptyMessage(-65530);
    }
}
