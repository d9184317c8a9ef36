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
        // The alert reference is cleared before -65530 is posted, so the progress dialog shows again.
        syncActivity.alertDialog = null;
        syncActivity.handler.sendEmptyMessage(-65530);
    }
}
