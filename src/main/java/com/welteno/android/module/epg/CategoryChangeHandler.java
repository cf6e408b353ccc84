/*
 * Once the service list has loaded after a filter change, finds the service carrying the chosen
 * program by its channel id. It then selects that service in the service list and shows the
 * program in the EPG fragment.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;

import java.util.List;

/**
 * Category change listener.
 */
class CategoryChangeHandler implements EpgListCallback {
    /**
     * Gives access to the activity, whose serviceListFragment and epgFragment are used when the
     * list has loaded.
     */
    final ProgramSelectListener parent;
    final ScheduledItem program;

    CategoryChangeHandler(ProgramSelectListener parent, final ScheduledItem program) {
        this.parent = parent;
        this.program = program;
    }

    @Override
    public void onListLoaded(List<RecordingItem> recordings) {
        // find the service asset that corresponds to the service description and select it
        RecordingItem service = parent.activity.serviceListFragment.findServiceById(program.getChannelId());
        parent.activity.serviceListFragment.selectService(service);
        parent.activity.epgFragment.setServiceAndEvent(service, program, true);
    }
}
