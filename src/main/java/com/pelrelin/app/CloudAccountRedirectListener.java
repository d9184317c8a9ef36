/*
 * Dialog button handler that opens the CloudAccountManager screen through an explicit intent built
 * on the backup screen's context, then dismisses the dialog, whichever button index arrives.
 */
package com.pelrelin.app;

import android.content.DialogInterface;
import android.content.Intent;

final class CloudAccountRedirectListener implements DialogInterface.OnClickListener
{
    final CloudBackupManage backupManage;

    CloudAccountRedirectListener(final CloudBackupManage view)
    {
        super();
        backupManage = view;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        final Intent intent = new Intent();
        intent.setClass(backupManage.context, CloudAccountManager.class);
        backupManage.startActivity(intent);
        dialog.dismiss();
    }
}
