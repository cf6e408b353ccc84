package com.welteno.android.module.vod;

import android.support.v4.view.br;

/**
 * Forwards the page-selected position to the activity; the other two callbacks are ignored.
 */
class VodPagerPageChangeListener implements br {
    final VodPagerActivityBase activity;

    VodPagerPageChangeListener(VodPagerActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
        activity.onPageSelected(position);
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing.
    }

    @Override
    public void b(int state) {
        // Do nothing.
    }
}
