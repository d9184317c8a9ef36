/*
 * Dialog button listener that does nothing when clicked and only holds a reference to the
 * fragment.
 */
package com.pelrelin.app.fragment;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	final UploadManageFragment fragment;
	NoOpClickListener(UploadManageFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * No code runs here, so the dialog's default handling is all that happens.
	 */
	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
	}
}
