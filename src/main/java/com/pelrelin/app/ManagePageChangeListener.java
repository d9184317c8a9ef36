package com.pelrelin.app;

import share.system.Logger;

final class ManagePageChangeListener implements android.support.v4.view.at {
	private final ManageActivity activity;

	ManagePageChangeListener(final ManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(int index) {
		Logger.log(ManageActivity.class, "onPageSelected arg0:" + index);
		activity.viewPager.a(index);
		ManageActivity.selectTab(activity, index);
	}
}
