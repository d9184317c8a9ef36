/*
 * Applies the results of CloudAccountBind's background tasks on the handler's thread. What 0 and 1
 * come from BindAccountTask and show either the user code or a reload prompt. What 2 and 3 come
 * from FetchAccessTokenTask and show the outcome of the authorization check. The copy, open-page
 * and close listeners read the pending, authResult and authChecked flags set here.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class CloudAccountBindHandler extends Handler {
    final CloudAccountBind activity;

    CloudAccountBindHandler(CloudAccountBind activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                AuthCodeInfo code = (AuthCodeInfo) msg.obj;
                this.activity.authCodeView.setVisibility(View.VISIBLE);
                this.activity.authCodeView.setText(code.userCode);
                this.activity.userCodeProgress.setVisibility(View.GONE);
                this.activity.copyCodeButton.setText(R.string.cloud_account_copy_code);
                this.activity.copyCodeButton.setVisibility(View.VISIBLE);
                // The verification URL is kept in the activity's userCode field, and
                // OpenAuthPageListener sends that field as the verification_url extra.
                this.activity.userCode = code.verificationUrl;
                // Setting pending to true makes the copy button copy the code and lets
                // OpenAuthPageListener open the auth page.
                this.activity.pending = true;
                return;
            case 1:
                this.activity.authCodeView.setVisibility(View.VISIBLE);
                this.activity.authCodeView.setText(R.string.cloud_account_load_auth_code_failed);
                this.activity.userCodeProgress.setVisibility(View.GONE);
                this.activity.copyCodeButton.setText(R.string.cloud_account_auth_reload);
                this.activity.copyCodeButton.setVisibility(View.VISIBLE);
                // With pending false, the same button reloads the code through
                // CopyAuthCodeListener.
                this.activity.pending = false;
                if (msg.obj != null) {
                    Toast.makeText(this.activity.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    // When the error text equals the already-bound message, the bind counts as
                    // both authorized and checked, so closing the page finishes without the
                    // interrupt dialog.
                    if (msg.obj.equals(this.activity.getString(R.string.error_remote_deivice_cloud_account_already_bind))) {
                        this.activity.authResult = true;
                        this.activity.authChecked = true;
                        return;
                    }
                    return;
                }
                return;
            case 2:
                this.activity.authCheckProgress.setVisibility(View.GONE);
                this.activity.authCheckStateView.setVisibility(View.VISIBLE);
                this.activity.authEndButton.setEnabled(true);
                if (((Boolean) msg.obj).booleanValue()) {
                    this.activity.authChecked = true;
                    this.activity.authCheckStateView.setText(R.string.cloud_account_auth_state_has_complete);
                    return;
                }
                // A false result clears authResult and pending and fetches a fresh user code,
                // which restarts authorization.
                this.activity.authResult = false;
                this.activity.pending = false;
                this.activity.authCheckStateView.setText(R.string.cloud_account_auth_state_reauth);
                this.activity.loadUserCode();
                return;
            case 3:
                this.activity.authCheckProgress.setVisibility(View.GONE);
                this.activity.authCheckStateView.setVisibility(View.VISIBLE);
                this.activity.authEndButton.setEnabled(true);
                this.activity.authCheckStateView.setText(R.string.cloud_account_auth_state_failed);
                if (msg.obj != null) {
                    Toast.makeText(this.activity.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
