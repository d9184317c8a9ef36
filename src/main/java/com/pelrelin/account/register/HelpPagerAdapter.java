/*
 * Pager adapter for the help pages: it reports the count given at construction and builds a fresh
 * ImageDetailFragment for each position, passing it the position itself.
 */
package com.pelrelin.account.register;

import android.support.v4.app.Fragment;

final class HelpPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

	final HelpDetailActivity activity ;
	private final int count;

	public HelpPagerAdapter(HelpDetailActivity activity, android.support.v4.app.FragmentManager fm, int count) {
		super(fm);
		this.activity = activity;
		this.count = count;		
		
	}

	public final Fragment getItem(int position) {
		return ImageDetailFragment.newInstance(position);
	}

	public final int getCount() {
		return count;
	}

}
