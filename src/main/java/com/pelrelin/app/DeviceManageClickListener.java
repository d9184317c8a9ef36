/*
 * Click handler bound to one ItemRecord that opens the device management screen, copying the
 * record's fields into extras whose keys differ from the field names.
 */
package com.pelrelin.app;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrelin.app.base.ItemRecord;

final class DeviceManageClickListener implements View.OnClickListener {
    final SettingActivity activity;
    private final ItemRecord item;

    DeviceManageClickListener(SettingActivity settingActivity, ItemRecord itemRecord) {
        this.activity = settingActivity;
        this.item = itemRecord;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.pelrelin.app", "com.pelrelin.app.DeviceManageActivity"));
        Bundle bundle = new Bundle();
        bundle.putString("nickName", this.item.title);
        bundle.putBoolean("boxIsOnline", this.item.enabled);
        // Concatenating with an empty string sends type in its String form, so the receiver reads
        // boxID with getString, not a numeric getter.
        bundle.putString("boxID", this.item.type + "");
        bundle.putString("boxName", this.item.key);
        bundle.putString("versionCode", this.item.source);
        bundle.putString("hardwareVersion", this.item.owner);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }
}
