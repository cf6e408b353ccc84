package com.welteno.android.module.live;

import com.welteno.android.core.data.ScheduledItem;

import java.util.List;

/**
 * Interface for selection of program in list.
 */
public interface EventSelectionListener
{
    /**
     * Occurs when the specific event is selected.
     * @param events list of events in the format [PresentEvent,FollowingEvent].
     * @param eventSelected index of the selected event (0 for the present event, 1 for the following one)
     */
    void onEventSelected(List<ScheduledItem> events, int eventSelected);
}
