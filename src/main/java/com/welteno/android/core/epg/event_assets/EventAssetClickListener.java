/*
 * Turns a tap on a row into a selection. The row view is mapped back to its item, and a tap on the
 * already selected item is ignored. The fragment's listener may veto the selection before
 * selectEventAsset applies it without scrolling.
 */
package com.welteno.android.core.epg.event_assets;

import android.view.View;
import android.widget.ListView;

import com.welteno.android.core.data.ScheduledItem;

class EventAssetClickListener implements View.OnClickListener {

    final EventAssetsListFragment fragment;

    EventAssetClickListener(final EventAssetsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        if (fragment.listView == null || fragment.adapter == null) {
            return;
        }
        final int pos = fragment.listView.getPositionForView(v);
        if (pos != ListView.INVALID_POSITION) {
            final ScheduledItem cur = fragment.getSelectedEventAsset();
            final ScheduledItem item = fragment.adapter.getTypedItem(pos);
            // The identity check covers both being null; equals handles a distinct but equal item.
            if (cur == item) {
                return;
            }
            if (cur != null && cur.equals(item)) {
                return;
            }
            final EventAssetsListener listener;
            if (fragment.listenerRef != null) {
                listener = fragment.listenerRef.get();
            } else {
                listener = null;
            }
            // With no listener registered, every click selects.
            boolean selected = true;
            if (listener != null) {
                selected = listener.onEventAssetClick(fragment, item);
            }
            if (selected) {
                fragment.selectEventAsset(item, false, false);
            } else {
                // A vetoed click only relays out the list and leaves the selection unchanged.
                fragment.listView.requestLayout();
            }
        }
    }

}
