/*
 * Pager adapter for the introduction screens. FragmentStatePagerAdapter asks getItem for a
 * fragment at each position, and getCount limits those positions to the count given at
 * construction.
 */
package com.pelrelin.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The page count is fixed at construction, and each position gets a new IntroducePageFragment for
 * that index.
 */
final class IntroducePagerAdapter extends FragmentStatePagerAdapter {
	final IntroduceDetailActivity	activity;
	private final int				count;

	/**
	 * counter should not exceed IntroduceDetailActivity.PAGE_IMAGES.length, because each position
	 * becomes an index into that array.
	 */
	public IntroducePagerAdapter(IntroduceDetailActivity activity, FragmentManager fm, int counter) {
		super(fm);
		this.activity = activity;
		this.count = counter;
	}

	@Override
	public final Fragment getItem(int position) {
		return IntroducePageFragment.newInstance(position);
	}

	@Override
	public final int getCount() {
		return this.count;
	}
}
