/*
 * Handles the two buttons of the account dialog: either one closes the dialog, and the positive
 * one also opens the account manager screen.
 */
package com.pelrelin.app.fragment;

import android.content.Intent;
import android.view.View;

import com.pelrelin.app.CloudAccountManager;
import com.pelrelin.app.R;
import com.pelrelin.app.dialog.DialogClickListener;

/**
 * 跳转到账号管理页面
 */

final class ManageAccountDialogListener implements DialogClickListener {


	final CloudBackupListFragment fragment;
	
	ManageAccountDialogListener(CloudBackupListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onButtonClick(View view) {
		// Clicks from views other than these two buttons do nothing.
		switch (view.getId()) {
		case R.id.negativeButton:
			if (fragment.restoreConfirmDialog != null) {
				fragment.restoreConfirmDialog.dismiss();
			}
			break;
		// The dialog is closed before the account manager activity starts. The null check lets the
		// click work even when no dialog reference is held.
		case R.id.positiveButton:
			if (fragment.restoreConfirmDialog != null) {
				fragment.restoreConfirmDialog.dismiss();
			}
			Intent intent = new Intent();
			intent.setClass(fragment.parentContext, CloudAccountManager.class);
			fragment.startActivity(intent);
			break;
		}
	}
}
