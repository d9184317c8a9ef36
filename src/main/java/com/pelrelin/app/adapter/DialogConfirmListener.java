/*
 * Dialog button handler that calls onDeleteRecord with its row position on the moreListener of the
 * owning DeleteAllClickListener's owner, and skips the call when that listener is null.
 */
package com.pelrelin.app.adapter;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
	private final int position;
	final DeleteAllClickListener owner;
	
	DialogConfirmListener(DeleteAllClickListener deleteAllClickListener, int position) {
		this.owner = deleteAllClickListener;
		this.position = position;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(owner.owner.moreListener != null) {
			owner.owner.moreListener.onDeleteRecord(this.position);
		}
	}
}
