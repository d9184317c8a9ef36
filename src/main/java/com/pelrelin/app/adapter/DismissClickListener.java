/*
 * Closes the upload adapter's popup if it is showing, then posts message 3 for its row position
 * through the adapter. CancelClickListener posts the same message.
 */
package com.pelrelin.app.adapter;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	private final int position;
	final UploadListAdapter adapter;

	DismissClickListener(UploadListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if ((this.adapter.popup != null)
				&& (this.adapter.popup.isShowing())) {
			this.adapter.popup.dismiss();
		}
		this.adapter.postMessage(3, this.adapter, this.position, 0);
	}
}
