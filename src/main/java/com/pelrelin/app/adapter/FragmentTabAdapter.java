/*
 * Serves a caller-supplied list of fragments to a ViewPager by index, with the page count equal to
 * the list size; instantiateItem only defers to FragmentPagerAdapter, which reuses a fragment the
 * manager already holds for that page.
 */
package com.pelrelin.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class FragmentTabAdapter extends FragmentPagerAdapter {

    private ArrayList fragments;

    private FragmentManager fragmentManager;

    public FragmentTabAdapter(FragmentManager fm, ArrayList fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public final Fragment getItem(int i) {
        // i comes from the pager and must be below fragments.size(); each element must be a
        // Fragment.
        return (Fragment) fragments.get(i);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }
}
