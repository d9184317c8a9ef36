/*
 * Retries the account lookup. The row is made unclickable first so a second tap cannot start a
 * parallel lookup, and CloudAccountManagerHandler makes it clickable again on failure.
 */
package com.pelrelin.app;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final CloudAccountManager manager;

    RetryClickListener(CloudAccountManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        this.manager.baiduAccountLayout.setClickable(false);
        this.manager.refreshAccountState();
    }
}
