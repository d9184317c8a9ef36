/*
 * When the adapter's popup closes, unchecks the view marked as selected and clears that reference,
 * so the next popup starts with no view checked.
 */
package com.pelrelin.app.adapter;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final UploadListAdapter adapter;

	PopupDismissListener(UploadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onDismiss() {
		if (this.adapter.selectedView != null) {
			this.adapter.selectedView.setChecked(false);
			this.adapter.selectedView = null;
		}
	}
}
