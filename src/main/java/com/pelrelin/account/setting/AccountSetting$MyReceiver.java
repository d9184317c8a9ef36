/*
 * Broadcast receiver that finishes the AccountSetting activity it holds on every broadcast it
 * gets; AccountSetting registers it for "broad_cast_action" in onCreate.
 */
package com.pelrelin.account.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AccountSetting$MyReceiver extends BroadcastReceiver {

	final AccountSetting owner;

	public AccountSetting$MyReceiver(
			AccountSetting accountActivity) {
		owner = accountActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 收到广播，关闭账户设置页面
		owner.finish();
	}
}
