/*
 * Keeps a page indicator image in step with a ViewPager: on each page selection it sets the
 * indicator's background to that page's entry in RcuActivity.pageIconIds.
 */
package com.welteno.android.module.rcu;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

class PageIndicatorListener implements ViewPager.OnPageChangeListener {
    final RcuActivity activity;
    final ImageView indicatorView;

    PageIndicatorListener(RcuActivity activity, ImageView indicatorView) {
        this.activity = activity;
        this.indicatorView = indicatorView;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // pageIconIds needs an entry for every page index the pager can select.
        indicatorView.setBackgroundResource(RcuActivity.pageIconIds[position]);
    }
}
