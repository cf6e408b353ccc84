/*
 * Keeps the week indicator in step with the pager and reports each page selection to the
 * fragment's week listener, logging any failure of that callback.
 */
package com.welteno.android.core.epg.event_assets;

import android.support.v4.view.ViewPager;

import com.welteno.android.core.util.AppLog;

class EventAssetsWeekPageListener implements ViewPager.OnPageChangeListener {

    final EventAssetsWeekListsFragment fragment;

    EventAssetsWeekPageListener(final EventAssetsWeekListsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (fragment.indicator != null) {
            // The check listener is detached while checking so the change does not call back into
            // setCurrentItem, then restored.
            fragment.indicator.setOnItemCheckedChangeListener(null);
            fragment.indicator.getCheckable(position).setChecked(true);
            fragment.indicator.setOnItemCheckedChangeListener(fragment.checkListener);
        }
        if (fragment.listener != null) {
            try {
                fragment.listener.onWeekSelected(position);
            } catch (final Throwable e) {
                AppLog.e("EventAssetsWeekListsFragment",
                        "Error occured while executing callback!", e);
            }
        }
    }

}
