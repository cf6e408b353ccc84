/*
 * Main-thread follow-up for a delivery that arrived while the fragment had no adapter. It reports
 * the list to the callback only if its size changed since the previous delivery, then selects any
 * pending service.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.data.RecordingItem;

import java.util.List;

class ServiceListPostRunnable implements Runnable {
    final int previousSize;
    final int size;
    final List list;
    final ServiceListLoadListener owner;

    ServiceListPostRunnable(final ServiceListLoadListener owner, final int previousSize, final int size, final List list) {
        this.owner = owner;
        this.previousSize = previousSize;
        this.size = size;
        this.list = list;
    }

    @Override
    public void run() {
        if(previousSize != size) {
            owner.listener.onListLoaded(list);
        }

        RecordingItem pendingServiceTmp = owner.fragment.pendingService;
        if(pendingServiceTmp != null) {
            // The pending service is copied to a local and cleared before selectService, so it is
            // consumed once and later runs find nothing pending.
            owner.fragment.pendingService = null;
            owner.fragment.selectService(pendingServiceTmp);
        }

    }
}
