/*
 * Confirm handler that closes its dialog, shows the loading progress and starts a FileShareThread
 * for the stored share position.
 */
package com.pelrelin.app;

import android.content.DialogInterface;

final class StopShareConfirmListener implements DialogInterface.OnClickListener {
	final Share share;
	private final int position;

	StopShareConfirmListener(Share share, int position) {
		this.share = share;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		share.showProgress(share.getString(R.string.share_loading));
		// Stored as refreshThread so the cancel listener can interrupt it.
		share.refreshThread = new FileShareThread(share, position);
		share.refreshThread.start();
	}
}
