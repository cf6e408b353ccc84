/*
 * Recordable, time-ranged schedule entry with a channel id, an event id and a description.
 */
package com.welteno.android.core.data;

public interface ScheduledItem extends TimeRange, Recordable {

    int getChannelId();

    int getEventId();

    String getDescription();

}
