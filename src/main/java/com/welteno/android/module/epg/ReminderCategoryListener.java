/*
 * Runs once the service list has been filtered to all channels. It finds the service carrying the
 * reminded program, selects it and shows the program in the EPG fragment. With autoRemind set, it
 * also opens that service if the program is on air now. If no loaded service has the program's
 * channel id, nothing changes.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.reminders.TimeUtils;

import java.util.List;

/**
 * Reminder category listener.
 */
class ReminderCategoryListener implements EpgListCallback {
    final ReminderController controller;
    final ScheduledItem program;
    /**
     * ReminderController passes true when following a go-to-EPG intent and false when a reminder
     * is picked from the popup.
     */
    final boolean autoRemind;

    ReminderCategoryListener(ReminderController controller, ScheduledItem program, boolean autoRemind) {
        this.controller = controller;
        this.program = program;
        this.autoRemind = autoRemind;
    }

    private boolean isCurrentlyAiring(final ScheduledItem event) {
        final long now = System.currentTimeMillis();
        // The window runs from the start to the start plus the duration. The duration is in
        // milliseconds, since it is added to epoch milliseconds. For example, a 20:00 start with
        // duration 3,600,000 covers 20:00 to 21:00.
        return TimeUtils.isWithinRange(now, event.getStartTime().getTime(), event.getStartTime().getTime() + event.getDuration());
    }

    @Override
    public void onListLoaded(List<RecordingItem> recordings) {
        AppLog.i("REMINDER_TAG", "onCategoryChanged");

        // find the service asset that corresponds to the service description and select it
        RecordingItem service = controller.activity.serviceListFragment.findServiceById(program.getChannelId());
        
        if (service != null) {
            controller.activity.serviceListFragment.selectService(service);
            controller.activity.epgFragment.setServiceAndEvent(service, program, true);

            // if the event is currently airing, open its service
            if (autoRemind && isCurrentlyAiring(program)) {
                // Passing a null view reuses the activity's ordinary item-click handling to open
                // the service.
                controller.activity.onItemClicked(null, service);
            }
        }
    }
}
