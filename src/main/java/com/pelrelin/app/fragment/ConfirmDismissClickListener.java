package com.pelrelin.app.fragment;

import android.content.DialogInterface;

import com.pelrelin.app.adapter.UploadListAdapter;

/**
 * Confirms removal of the task at the given row.
 */
final class ConfirmDismissClickListener implements DialogInterface.OnClickListener {
	final UploadManageFragment fragment;
	private final UploadListAdapter action;
	private final int position;

	ConfirmDismissClickListener(UploadManageFragment fragment, UploadListAdapter adapter, int position) {
		this.fragment = fragment;
		this.action = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
		// The dialog closes before the adapter removes the task of the row that asked.
		dialoginterface.dismiss();
		UploadListAdapter adapter = this.action;
		int selectedPosition = this.position;
		adapter.removeSelectedTask(selectedPosition);
	}
}
