/*
 * Button listener for the unbind confirmation. It dismisses the dialog and, depending on mode,
 * opens UnbindByMail for mail or UnbindByPhone for mobile, passing the username.
 */
package com.pelrelin.account.setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelrelin.account.unbind.UnbindByMail;
import com.pelrelin.account.unbind.UnbindByPhone;

final class UnbindDialogListener implements DialogInterface.OnClickListener {

    final AccountSetting setting;

    private final String mode;
    private final String username;

    UnbindDialogListener(AccountSetting setting, String mod, String name) {
        this.setting = setting;
        this.mode = mod;
        this.username = name;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is not checked, so any button routed to this listener starts the unbind screen. A
        // mode other than mail or mobile only dismisses the dialog.
        if ("mail".equals(this.mode)) {
            Intent intent = new Intent();
            intent.putExtra("username", this.username);
            intent.setClass(this.setting.appContext, UnbindByMail.class);
            this.setting.appContext.startActivity(intent);
        }
        if ("mobile".equals(this.mode)) {
            Intent intent = new Intent();
            intent.putExtra("username", this.username);
            intent.setClass(this.setting.appContext, UnbindByPhone.class);
            this.setting.appContext.startActivity(intent);
        }
    }
}
