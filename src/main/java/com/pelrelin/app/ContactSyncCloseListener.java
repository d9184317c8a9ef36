/*
 * Dialog button handler that only dismisses the dialog it was clicked in, whichever button index
 * arrives.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class ContactSyncCloseListener implements DialogInterface.OnClickListener
{
    final ContactSyncActivity syncActivity;

    ContactSyncCloseListener(final ContactSyncActivity sender)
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
