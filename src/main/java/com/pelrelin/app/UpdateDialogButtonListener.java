/*
 * Handles the buttons of the no-new-version notice: the negative and positive buttons both just
 * close it through dismissLoadingDialog, and any other view is ignored.
 */
package com.pelrelin.app;

import android.view.View;

import com.pelrelin.app.dialog.DialogClickListener;

final class UpdateDialogButtonListener implements DialogClickListener {

	final UpdateCheckClickListener parent;

	UpdateDialogButtonListener(final UpdateCheckClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onButtonClick(final View view) {
		switch (view.getId()) {
		case R.id.negativeButton:
			parent.activity.dismissLoadingDialog();
			break;
		case R.id.positiveButton:
			parent.activity.dismissLoadingDialog();
			break;
		default:
			// ignore
			break;
		}
	}
}
