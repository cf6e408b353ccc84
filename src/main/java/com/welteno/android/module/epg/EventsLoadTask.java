/*
 * Loads one day's events for the fragment's service off the main thread, then fills the day list.
 * onPreExecute shows switcher child 0; doInBackground queries by the day's date; onPostExecute
 * binds the events, switches to child 1 and registers the fragment for shared position changes.
 * The initial scroll is then chosen in this order: a pending selected event first, else a position
 * already stored in listenerRegistry, else, on the first day only, the service's present event.
 */
package com.welteno.android.module.epg;

import android.app.Activity;
import android.os.AsyncTask;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.ScheduleResult;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.scheduler.RecordingsSchedulerManager;
import com.welteno.android.core.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

class EventsLoadTask extends AsyncTask<Void, Void, List<ScheduledItem>> {
    final DayEpgFragment fragment;

    EventsLoadTask(DayEpgFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected List<ScheduledItem> doInBackground(Void... voids) {
        // Starting from an empty list means the missing-activity, missing-service and timeout
        // paths all return an empty list.
        Object goodEvents = Collections.emptyList();
        if(this.fragment.getActivity() != null && this.fragment.service != null) {
            AsyncResult result = this.fragment.service.loadByDate(this.fragment.dayCalendar.getTime(), 0, Integer.MAX_VALUE);

            try {
                goodEvents = result.getItems();
            } catch (TimeoutException e) {
                AppLog.e("EventsDowloader", "Timeout occured!", e);
            }

            // destroy runs even after a timeout.
            result.destroy();
        }

        return (List)goodEvents;
    }

    @Override
    protected void onPostExecute(List<ScheduledItem> events) {
        // The activity is checked again because the fragment may have been detached while the load
        // ran in the background.
        Activity activity = this.fragment.getActivity();
        if(activity != null && events != null) {
            this.fragment.adapter.assetProviderRef = new WeakReference(RecordingsSchedulerManager.getInstance(activity.getApplicationContext()));
            this.fragment.serviceSwitcher.setDisplayedChild(1);
            this.fragment.adapter.channel = this.fragment.service;
            this.fragment.adapter.events = events;
            this.fragment.adapter.notifyDataSetChanged();
            // Registration happens only after the adapter holds this day's events, so position
            // changes arrive once there is a list to scroll.
            DayEpgFragment.listenerRegistry.addListener(this.fragment.propertyListener);
            if(this.fragment.selectedEvent == null) {
                ScheduleResult schedule;
                // A position already stored in the shared registry takes priority over jumping to
                // the present event.
                if(DayEpgFragment.listenerRegistry.getPosition() != null) {
                    this.fragment.scrollToTime(DayEpgFragment.listenerRegistry.getPosition());
                } else if(this.fragment.firstDayInSet) {
                    schedule = this.fragment.service.getPresentEvent();
                    if(schedule != null) {
                        for(int itemId = 0; itemId < this.fragment.adapter.events.size(); ++itemId) {
                            // Matching is by exact start-time equality. If no loaded event starts
                            // exactly when the present event does, no row is selected.
                            if(schedule.getStartTime().equals(this.fragment.adapter.events.get(itemId).getStartTime())) {
                                this.fragment.eventsList.setSelection(itemId);
                                break;
                            }
                        }
                    }
                }
            }

            // The adapter's selectedEvent is overwritten on every load, with null when no event is
            // pending.
            this.fragment.adapter.selectedEvent = this.fragment.selectedEvent;
            if(this.fragment.selectedEvent != null) {
                this.fragment.scrollToEvent(this.fragment.selectedEvent);
            }
        }

    }

    @Override
    protected void onPreExecute() {
        // Child 0 stays visible when onPostExecute skips binding, for example after the fragment
        // has lost its activity.
        this.fragment.serviceSwitcher.setDisplayedChild(0);
        super.onPreExecute();
    }
}
