/*
 * When a page becomes selected, logs its index, sets the pager to that item, and highlights the
 * matching tab through ManageActivity.selectTab.
 */
package com.pelrelin.app;

import share.system.Logger;

final class ManagePageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
	private final ManageActivity activity;

	ManagePageChangeListener(final ManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int index) {
		Logger.log(ManageActivity.class, "onPageSelected arg0:" + index);
		activity.viewPager.setCurrentItem(index);
		ManageActivity.selectTab(activity, index);
	}
}
