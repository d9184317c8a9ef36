/*
 * Sets the search screen's clicked image toggle back to unchecked whenever its popup window
 * closes, for any reason.
 */
package com.pelrelin.app;

import android.widget.PopupWindow;

final class SearchPopupDismissListener implements PopupWindow.OnDismissListener {
	
	final Search search;

	SearchPopupDismissListener(Search activity) {
		search = activity;
	}

	@Override
	public final void onDismiss() {
		search.clickedImageView.setChecked(false);
	}
}
