package com.pelrelin.app;

import android.content.Intent;
import android.view.View;

import com.pelrelin.app.dialog.DialogClickListener;

/* opens the account manager from the backup dialog, or just closes the dialog */
final class CloudBackupDialogClickListener implements DialogClickListener
{
    final CloudBackupManage backupManage;

    CloudBackupDialogClickListener(final CloudBackupManage view)
    {
        super();
        backupManage = view;
    }

    @Override
    public final void onButtonClick(final View sender)
    {
        // Only the two dialog buttons are handled; any other view id falls through and does
        // nothing.
        switch (sender.getId())
        {
        case R.id.positiveButton:
            // shareConfirmDialog may be null, so it is checked first; the account manager opens either
            // way.
            if (backupManage.shareConfirmDialog != null)
            {
                backupManage.shareConfirmDialog.dismiss();
            }
            final Intent intent = new Intent();
            intent.setClass(backupManage.context, CloudAccountManager.class);
            backupManage.startActivity(intent);
            break;
        case R.id.negativeButton:
            if (backupManage.shareConfirmDialog != null)
            {
                backupManage.shareConfirmDialog.dismiss();
            }
            break;
        }
    }
}
