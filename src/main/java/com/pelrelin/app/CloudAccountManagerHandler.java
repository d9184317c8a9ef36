/*
 * Updates CloudAccountManager's account view from its background tasks. What 0 and 1 come from
 * FetchUsernameTask, and what 2 and 3 come from UnbindAccountTask. A successful name lookup shows
 * the name or a not-bound state, a failed lookup offers a retry, and unbind results dismiss the
 * dialog with a toast.
 */
package com.pelrelin.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelrelin.app.util.BaiduTokenStore;

import java.util.HashMap;
import java.util.Map;

final class CloudAccountManagerHandler extends Handler {
    final CloudAccountManager manager;

    CloudAccountManagerHandler(CloudAccountManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                this.manager.loadingProgress.setVisibility(View.GONE);
                this.manager.bindLayout.setVisibility(View.VISIBLE);
                this.manager.baiduAccountText.setVisibility(View.VISIBLE);
                // A null name means no bound account, which includes the error codes that
                // FetchUsernameTask maps to what 0. The button then reads bind, and
                // BindButtonListener uses that label to open the bind page.
                if (msg.obj == null) {
                    this.manager.baiduAccountText.setText(R.string.cloud_account_not_bind);
                    this.manager.bindStatusText.setText(R.string.cloud_account_bind);
                    return;
                }
                this.manager.baiduAccountText.setText(msg.obj.toString());
                this.manager.bindStatusText.setText(R.string.cloud_account_unBind);
                // Once an account name is known, a name entry is recorded in the token store; the
                // keys and values include the quote characters as written.
                Map<String, String> saveUserInfo = new HashMap();
                saveUserInfo.put("'name'", "'baidu'");
                new BaiduTokenStore(this.manager.context).saveInfo(saveUserInfo);
                return;
            case 1:
                this.manager.bindRightFrame.setVisibility(View.GONE);
                this.manager.loadingProgress.setVisibility(View.GONE);
                this.manager.baiduAccountText.setText(R.string.cloud_account_get_failed);
                this.manager.baiduAccountText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    Toast.makeText(this.manager.context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
                // Makes the account row clickable again so RetryClickListener can start another
                // lookup.
                this.manager.baiduAccountLayout.setClickable(true);
                return;
            case 2:
                this.manager.unbindDialog.dismiss();
                // Reloads the account state after a successful unbind.
                this.manager.refreshAccountState();
                Toast.makeText(this.manager.context, R.string.cloud_account_unBind_success, Toast.LENGTH_SHORT).show();
                return;
            case 3:
                this.manager.unbindDialog.dismiss();
                Toast.makeText(this.manager.context, R.string.cloud_account_unBind_failed, Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }
}
