/*
 * Pager listener that passes each page selection to the activity's onPageSelected hook, the same
 * hook VodPagerLoadListener calls after loading; scroll callbacks are ignored.
 */
package com.welteno.android.module.vod;

import android.support.v4.view.ViewPager;

class VodPagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final VodPagerActivityBase activity;

    VodPagerPageChangeListener(VodPagerActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.onPageSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing.
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing.
    }
}
