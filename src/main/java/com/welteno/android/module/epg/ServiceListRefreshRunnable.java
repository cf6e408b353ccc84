/*
 * Selects the fragment's pending service, clearing the field first so it is taken only once.
 * ServiceListListener runs it on the UI thread.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.data.RecordingItem;

class ServiceListRefreshRunnable implements Runnable {
    final ServiceListListener owner;

    ServiceListRefreshRunnable(ServiceListListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        RecordingItem pendingServiceTmp = owner.fragment.pendingService;
        if(pendingServiceTmp != null) {
            owner.fragment.pendingService = null;
            owner.fragment.selectService(pendingServiceTmp);
        }

    }
}
