/*
 * Marks only the clicked child of tabContainer as selected and moves the ViewPager to that child's
 * position, so tab order must match page order.
 */
package com.pelrelin.app;

import android.view.View;

final class ManageTabClickListener implements View.OnClickListener {
	private final ManageActivity activity;

	ManageTabClickListener(final ManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		for (int i = 0; i < activity.tabContainer.getChildCount(); i++) {
			View tab = activity.tabContainer.getChildAt(i);
			if (tab != view) {
				tab.setSelected(false);
			} else {
				tab.setSelected(true);
				activity.viewPager.setCurrentItem(i);
			}
		}
	}
}
