/*
 * Periodically removes finished events from the head of the event list and reschedules itself
 * every 10 seconds through the fragment's handler.
 */
package com.welteno.android.module.live;

import com.welteno.android.core.widgets.TimeProgressUtils;

class EventListRefreshRunnable implements Runnable
{
    final EventListFragment fragment;

    EventListRefreshRunnable(EventListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        EventListAdapter adapter = this.fragment.adapter;
        if(!adapter.isEmpty())
        {
            // drop events that have already finished
            while(TimeProgressUtils.getCurrentProgressPercent(adapter.getEvent(0)) >= 100 )
            {
                adapter.events.remove(0);
                // Checking for emptiness after each removal keeps getEvent(0) from being called on
                // an empty list.
                if(adapter.isEmpty())
                    break;
            }
            adapter.notifyDataSetChanged();
        }
        // Posts fragment.refreshRunnable rather than this, and does so even when the adapter is
        // empty, so the refresh keeps running at a 10000 ms interval.
        this.fragment.handler.postDelayed(this.fragment.refreshRunnable, 10000L);
    }
}
