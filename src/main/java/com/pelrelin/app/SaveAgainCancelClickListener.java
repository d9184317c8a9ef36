/*
 * Dialog button handler with an empty onClick; an AlertDialog button still closes its own dialog,
 * so a click changes nothing else.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class SaveAgainCancelClickListener implements DialogInterface.OnClickListener {

	final ImageFileListHandler handler;

	SaveAgainCancelClickListener(ImageFileListHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
