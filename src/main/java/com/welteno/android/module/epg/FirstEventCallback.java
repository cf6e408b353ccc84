/*
 * When a list is delivered, selects the service at index 0. If that yields a service and the EPG
 * fragment exists, the fragment shows that service with no selected event; the delivered list
 * itself is not read.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.data.RecordingItem;

import java.util.List;

class FirstEventCallback implements EpgListCallback {
    final FilterChangeListener owner;

    FirstEventCallback(FilterChangeListener ownr) {
        this.owner = ownr;
    }

    @Override
    public void onListLoaded(List<RecordingItem> items) {
        RecordingItem firstEvent = this.owner.activity.serviceListFragment.selectServiceAt(0);
        if(firstEvent != null && this.owner.activity.epgFragment != null) {
            this.owner.activity.epgFragment.setServiceAndEvent(firstEvent, null, true);
        }

    }
}
