/*
 * Watches the DayEpgFragment event list. When scrolling stops, it turns off the owner's
 * auto-scroll flag and publishes the start time of the first visible event to the shared listener
 * registry.
 */
package com.welteno.android.module.epg;

import android.widget.AbsListView;

/*package-local*/ class ListScrollListener implements AbsListView.OnScrollListener {
    final DayEpgFragment owner;

    /*package-local*/ ListScrollListener(DayEpgFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            owner.autoScroll = false;
            DayEpgFragment.listenerRegistry.setPosition(owner.adapter.getItem(owner.eventsList.getFirstVisiblePosition()).getStartTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
