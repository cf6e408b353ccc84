/*
 * A pager adapter over a list of fragments supplied at construction; the list size is the page
 * count, and each entry is returned by its position.
 */
package com.welteno.android.module.rcu;

import android.support.v4.app.Fragment;

import java.util.List;

class RcuPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<Fragment> fragments;
    final RcuActivity activity;

    /**
     * The list is kept by reference, not copied.
     */
    public RcuPagerAdapter(RcuActivity activity, android.support.v4.app.FragmentManager fm, List fragments) {
        super(fm);
        this.activity = activity;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
