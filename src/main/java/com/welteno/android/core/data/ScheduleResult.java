package com.welteno.android.core.data;

public interface ScheduleResult extends TimeRange, Identifiable {

    int getChannelId();

    /**
     * Items load as ScheduledItem, each exposing its channel id, event id and description.
     */
    AsyncResult<ScheduledItem> loadItems();

}
