/*
 * Hides the missing-backup prompt and makes the backup and restore buttons clickable again,
 * undoing what ContactSyncHandler does on FILE_NOT_FOUND.
 */
package com.pelrelin.app;

import android.view.View;

final class ErrorDismissListener implements View.OnClickListener {

	final ContactSyncActivity activity;

	ErrorDismissListener(final ContactSyncActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.backupPromptView.setVisibility(View.GONE);
		activity.backupButton.setClickable(true);
		activity.restoreButton.setClickable(true);
	}

}
