/*
 * Dialog button handler that closes the clicked dialog and does nothing more, whichever button was
 * pressed.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ContactSyncDismissListener implements DialogInterface.OnClickListener
{
    final ContactSyncActivity syncActivity;

    ContactSyncDismissListener(final ContactSyncActivity sender)
    {
        super();
        syncActivity = sender;
    }

    @Override
    public final void onClick(final DialogInterface sender, final int which)
    {
        sender.dismiss();
    }
}
