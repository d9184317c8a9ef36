package com.pelrelin.app;

import android.content.DialogInterface;

final class SaveAgainCancelClickListener implements DialogInterface.OnClickListener {

	final FileListHandler2 handler;

	SaveAgainCancelClickListener(FileListHandler2 handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
