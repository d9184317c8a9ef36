/*
 * One button with two roles, chosen by pending. Once a user code is loaded, it copies the
 * displayed code to the clipboard and toasts; otherwise it requests a new code through
 * loadUserCode.
 */
package com.pelrelin.app;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

final class CopyAuthCodeListener implements View.OnClickListener {
    final CloudAccountBind activity;

    CopyAuthCodeListener(CloudAccountBind activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.pending) {
            String authCode = this.activity.authCodeView.getText().toString();
            ((ClipboardManager) this.activity.context.getSystemService("clipboard")).setText(authCode);
            Toast.makeText(this.activity.context, R.string.cloud_account_copy_code_success, Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.loadUserCode();
    }
}
