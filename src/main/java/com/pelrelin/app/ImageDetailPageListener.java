package com.pelrelin.app;

final class ImageDetailPageListener implements android.support.v4.view.at {
	final ImageDetailActivity activity;

	ImageDetailPageListener(ImageDetailActivity paramImageDetailActivity) {
		activity = paramImageDetailActivity;
	}

	/**
	 * Stores the given index as the current position, then refreshes the bar.
	 */
	public final void a(int paramInt) {
		activity.position = paramInt;
		activity.updateBarInfo();
	}

}
