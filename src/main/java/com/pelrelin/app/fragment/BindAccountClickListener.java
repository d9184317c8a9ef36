/*
 * Handles the bind-account dialog button by opening the account manager screen and closing the
 * dialog.
 */
package com.pelrelin.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelrelin.app.CloudAccountManager;

final class BindAccountClickListener implements DialogInterface.OnClickListener {


	final CloudBackupListFragment fragment;
	
	BindAccountClickListener(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		// The fragment's parentContext is the source context for the explicit intent.
		intent.setClass(fragment.parentContext, CloudAccountManager.class);
		fragment.startActivity(intent);
		// The dialog is closed only after the new activity has been started.
		dialog.dismiss();
	}

	
}
