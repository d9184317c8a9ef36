/*
 * Pager listener that stores the newly selected page index in the activity's position field, then
 * calls updateBarInfo after the index is stored.
 */
package com.pelrelin.app;

final class ImageDetailPageListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
	final ImageDetailActivity activity;

	ImageDetailPageListener(ImageDetailActivity paramImageDetailActivity) {
		activity = paramImageDetailActivity;
	}

	public final void onPageSelected(int paramInt) {
		activity.position = paramInt;
		activity.updateBarInfo();
	}

}
