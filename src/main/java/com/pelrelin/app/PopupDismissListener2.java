package com.pelrelin.app;

import android.widget.PopupWindow;

final class PopupDismissListener2 implements PopupWindow.OnDismissListener {
	
	final Search search;

	PopupDismissListener2(Search activity) {
		search = activity;
	}

	@Override
	public final void onDismiss() {
		search.clickedImageView.setChecked(false);
	}
}
