package com.welteno.android.module.vod;

import android.support.v4.view.br;

/**
 * Keeps the page dots in step with the selected page.
 */
class ProviderListPageChangeListener implements br {
    final VodProviderListActivity activity;

    ProviderListPageChangeListener(VodProviderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
        activity.updateDots(position);
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void b(int state) {
        // do nothing
    }
}
