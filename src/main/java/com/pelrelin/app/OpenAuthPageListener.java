/*
 * Opens the CloudAccountAuth page only when a user code is pending and authorization is not
 * already done; otherwise it toasts the reason. authResult is checked first, so a finished
 * authorization takes priority over a pending code.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class OpenAuthPageListener implements View.OnClickListener {
    final CloudAccountBind activity;

    OpenAuthPageListener(CloudAccountBind activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.authResult) {
            Toast.makeText(this.activity.context, R.string.cloud_account_auth_already_complete, Toast.LENGTH_SHORT).show();
        } else if (this.activity.pending) {
            Intent intent = new Intent();
            intent.setClass(this.activity.context, CloudAccountAuth.class);
            intent.putExtra("cloud_name", this.activity.cloudName);
            // userCode holds the verification URL stored there by CloudAccountBindHandler.
            intent.putExtra("verification_url", this.activity.userCode);
            this.activity.startActivityForResult(intent, R.layout.cloud_account_auth);
        } else {
            Toast.makeText(this.activity.context, R.string.cloud_account_get_auth_code_first, Toast.LENGTH_SHORT).show();
        }
    }
}
