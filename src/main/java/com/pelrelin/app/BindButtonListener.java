/*
 * Picks the action from the status button's current label. The bind label opens CloudAccountBind
 * for a result; the unbind label shows the unbind dialog.
 */
package com.pelrelin.app;

import android.content.Intent;
import android.view.View;

final class BindButtonListener implements View.OnClickListener {
    final CloudAccountManager manager;

    BindButtonListener(CloudAccountManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        String btnText = this.manager.bindStatusText.getText().toString();
        if (this.manager.getString(R.string.cloud_account_bind).equals(btnText)) {
            Intent intent = new Intent();
            intent.setClass(this.manager, CloudAccountBind.class);
            // The string resource id itself, not its text, is passed as cloud_name_id.
            intent.putExtra("cloud_name_id", R.string.cloud_baidu);
            // The cloud_account_bind layout id serves as the request code.
            this.manager.startActivityForResult(intent, R.layout.cloud_account_bind);
        }
        if (this.manager.getString(R.string.cloud_account_unBind).equals(btnText)) {
            this.manager.showUnbindDialog();
        }
    }
}
