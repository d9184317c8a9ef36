/*
 * Dialog click handler for the upload page. Nothing on the fragment is changed or cancelled; only
 * the given dialog closes.
 */
package com.pelrelin.app.fragment;

import android.content.DialogInterface;

/**
 * Click handler that only closes the dialog, whichever button was pressed.
 */
final class UploadCancelDismissClickListener implements DialogInterface.OnClickListener {
	final UploadManageFragment fragment;
	UploadCancelDismissClickListener(UploadManageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
		dialoginterface.dismiss();
	}
}
