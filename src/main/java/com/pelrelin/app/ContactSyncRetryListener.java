/*
 * Retry button handler: it dismisses the dialog first, then asks the contact sync activity to
 * start syncing again with argument 1.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ContactSyncRetryListener implements DialogInterface.OnClickListener
{
    final ContactSyncActivity syncActivity;

    ContactSyncRetryListener(final ContactSyncActivity sender)
    {
        super();
        syncActivity = sender;
    }

    @Override
    public final void onClick(final DialogInterface sender, final int which)
    {
        sender.dismiss();
        ContactSyncActivity.startSync(syncActivity, 1);
    }
}
