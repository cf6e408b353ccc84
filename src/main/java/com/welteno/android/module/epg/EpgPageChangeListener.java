/*
 * Keeps the day buttons in step with the pager, working opposite to TabClickListener: each page
 * selection highlights the matching day button through selectDayButton. Scroll progress and scroll
 * state changes are ignored.
 */
package com.welteno.android.module.epg;

import android.support.v4.view.ViewPager;

class EpgPageChangeListener implements ViewPager.OnPageChangeListener {
    final ServiceEpgFragment fragment;

    EpgPageChangeListener(ServiceEpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        fragment.selectDayButton(position);
    }
}
