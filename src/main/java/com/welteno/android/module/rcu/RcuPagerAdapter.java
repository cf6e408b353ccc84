package com.welteno.android.module.rcu;

import android.support.v4.app.Fragment;

import java.util.List;

class RcuPagerAdapter extends android.support.v4.app.w {
    private List<Fragment> fragments;
    final RcuActivity activity;

    public RcuPagerAdapter(RcuActivity activity, android.support.v4.app.o fm, List fragments) {
        super(fm);
        this.activity = activity;
        // The list is held by reference, not copied, so later changes to the caller's list change
        // the size and contents returned here.
        this.fragments = fragments;
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public Fragment a(int position) {
        return (Fragment) fragments.get(position);
    }
}
