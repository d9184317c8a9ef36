/*
 * On confirm, checks the network, shows dialog 6, and starts a SaveThread that loads the list with
 * true; without a network nothing happens.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

import com.pelrelin.app.util.NetworkUtils;

final class SaveConfirmListener implements DialogInterface.OnClickListener {

	final ImageFileListHandler handler;

	SaveConfirmListener(ImageFileListHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (NetworkUtils.isNetworkAvailable(this.handler.fileList.context)) {
			// The dialog is shown before the thread starts, so it is already up when loading
			// begins.
			this.handler.fileList.showDialog(6);
			new SaveThread(this).start();
		}
	}
}
