/*
 * Dialog button handler for a confirmed delete. It calls onPageChanged with its row position on
 * the actionListener of the adapter held by the owning CloudDeleteClickListener, and does nothing
 * when that listener is null.
 */
package com.pelrelin.app.adapter;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final int position;
	final CloudDeleteClickListener owner;
	
	DeleteConfirmListener(CloudDeleteClickListener deleteAllClickListener, int position) {
		this.owner = deleteAllClickListener;
		this.position = position;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(owner.adapter.actionListener != null) {
			owner.adapter.actionListener.onPageChanged(this.position);
		}
	}
}
