/*
 * Click handler that logs an analytics event and opens the barcode activation screen, passing the
 * owning settings activity's pendingTitle as the password extra.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ActivateClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ActivateClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        com.umeng.analytics.MobclickAgent.onEvent(this.activity.hostContext, "setting_activate");
        Intent intent = new Intent();
        intent.putExtra("start_main_parge", true);
        intent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.ActivationSecondByBarCode"));
        Bundle bundle = new Bundle();
        // pendingTitle is read when the click happens, not when the listener is built, so later
        // changes to it are picked up.
        bundle.putString("password", this.activity.pendingTitle);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }
}
