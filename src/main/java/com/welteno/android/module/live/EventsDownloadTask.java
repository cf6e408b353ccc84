/*
 * Loads a recording item's schedule from the start of today on a background thread and shows only
 * the events that have not yet ended. doInBackground calls loadEvents and onPostExecute calls
 * showEvents, which replaces the adapter's list, swaps the progress view for the list view, and
 * clears the fragment's loadTask if it still points at this task. onCancelled clears that field as
 * well.
 */
package com.welteno.android.module.live;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

class EventsDownloadTask extends AsyncTask<RecordingItem,Void,List<ScheduledItem>>
{
    final EventListFragment fragment;

    EventsDownloadTask(final EventListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    /**
     * Needs at least one argument and uses only the first; it returns an empty list when the
     * fragment is detached, the item is null, or reading times out.
     */
    protected List<ScheduledItem> loadEvents(RecordingItem... serviceItems)
    {
        final FragmentActivity activity = this.fragment.getActivity();
        List<ScheduledItem> items = Collections.emptyList();
        if(activity != null)
        {
            //Считываем аргументы, которые нам передали
            final RecordingItem serviceItem = serviceItems[0];
            if(serviceItem != null)
            {
                final Date dayBoundary = TimeFormatUtils.getDayBoundary(new Date());
                final AsyncResult<ScheduledItem> programsResult = serviceItem.loadByDate(dayBoundary, 0,
                        Integer.MAX_VALUE);

                List<ScheduledItem> scheduledItems = Collections.emptyList();
                try
                {
                    scheduledItems = programsResult.getItems();
                }
                catch (TimeoutException e)
                {
                    AppLog.e("EventsDownloader", "Timeout occured!", e);
                }
                // The result is destroyed whether or not the read timed out.
                programsResult.destroy();
                Date now = new Date();
                final int size = scheduledItems.size();
                // Finds the first event whose end (start plus duration) is after now, and
                // everything before it is dropped, so this relies on the events being in start
                // order. Example: with events ending at 09:00, 10:00 and 11:00 and now at 09:30,
                // startIndex becomes 1.
                int startIndex = 0;
                for(; startIndex < size; startIndex++)
                {
                    final ScheduledItem scheduledItem = scheduledItems.get(startIndex);
                    final Date endTime = new Date(scheduledItem.getStartTime().getTime() +scheduledItem.getDuration());
                    if(endTime.after(now))
                        break;
                }
                // subList is a view over the loaded list; when no event is still running,
                // startIndex equals size and the result is empty.
                items = scheduledItems.subList(startIndex, size);
            }
        }
        return items;
    }

    /**
     * Отображение списка событий.
     * @param scheduledItemList список событий для отображения.
     */
    protected void showEvents(List<ScheduledItem> scheduledItemList)
    {
        final FragmentActivity activity = this.fragment.getActivity();
        if(activity != null)
        {
            EventListAdapter adapter = this.fragment.adapter;
            //Показываем список событий
            adapter.events = new ArrayList<ScheduledItem>(scheduledItemList);
            adapter.notifyDataSetChanged();
            this.fragment.listView.setVisibility(View.VISIBLE);
            this.fragment.progressView.setVisibility(View.GONE);
            // Clears loadTask only if no newer task has replaced this one.
            if(this.fragment.loadTask == this)
                this.fragment.loadTask = null;
        }
        super.onPostExecute(scheduledItemList);
    }

    @Override
    protected List<ScheduledItem> doInBackground(RecordingItem... serviceItems)
    {
        return this.loadEvents(serviceItems);
    }

    @Override
    protected void onCancelled()
    {
        if(this.fragment.loadTask == this)
            this.fragment.loadTask = null;
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(List<ScheduledItem> result)
    {
        this.showEvents(result);
    }
}
