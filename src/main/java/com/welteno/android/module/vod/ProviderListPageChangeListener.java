/*
 * Pager listener for the provider list that updates the activity's page dots whenever a page is
 * selected; scroll progress and scroll state changes are ignored.
 */
package com.welteno.android.module.vod;

import android.support.v4.view.ViewPager;

class ProviderListPageChangeListener implements ViewPager.OnPageChangeListener {
    final VodProviderListActivity activity;

    ProviderListPageChangeListener(VodProviderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateDots(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }
}
