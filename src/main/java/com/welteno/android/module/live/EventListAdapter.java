/*
 * Supplies list rows for scheduled items. It inflates a row layout when no recycled view is given
 * and fills it with the item's title, formatted duration, start time and a recording-status icon.
 * For the icon, the scheduler manager, held only weakly, looks up a recording for the item on
 * currentService, and the icon provider maps that recording's state to a drawable. Row 0 swaps its
 * duration text for a progress bar showing the elapsed percentage. The events list and
 * currentService are package-visible, and no method here assigns them after construction.
 */
package com.welteno.android.module.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welteno.android.core.data.RecordingInfo;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.scheduler.RecordingsSchedulerManager;
import com.welteno.android.core.util.TimeFormatUtils;
import com.welteno.android.core.widgets.RecordingIconProvider;
import com.welteno.android.core.widgets.TimeProgressUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EventListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Starts empty; getCount, getItem and getView index into it directly, so every position passed
     * in must be below its size.
     */
    List<ScheduledItem> events;

    /**
     * Passed as the service argument of each recording lookup in getView; it is null until
     * assigned, since the constructor leaves it unset.
     */
    RecordingItem currentService;

    /**
     * A weak reference does not keep the manager alive; once it is collected, getView falls
     * through to "no icon" for every row.
     */
    private WeakReference<RecordingsSchedulerManager> managerRef;

    public EventListAdapter(Context context) {
        this.context = context;
        this.events = new ArrayList<ScheduledItem>();
        this.managerRef = new WeakReference<RecordingsSchedulerManager>(RecordingsSchedulerManager
                .getInstance(context.getApplicationContext()));
    }

    public ScheduledItem getEvent(int position) {
        return events.get(position);
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return getEvent(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the previous item's texts and visibilities, so every view below is
        // set on each call, including the icon and progress bar visibility.
        ViewGroup v = (ViewGroup) convertView;

        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = (ViewGroup) inflater.inflate(LayoutIds.live_event, parent, false);
        }

        ScheduledItem item = events.get(position);

        TextView title = (TextView) v.findViewById(ViewIds.eventTitle);
        title.setText(item.getId());
        String duration = context.getString(StringIds.event_time_format,
                TimeFormatUtils.formatDuration(item.getDuration()));
        TextView description = (TextView) v.findViewById(ViewIds.eventDescription);
        description.setText(duration);

        TextView startTime = (TextView) v.findViewById(ViewIds.eventTime);
        startTime.setText(TimeProgressUtils.formatTime(item.getStartTime()));

        ImageView recordingState = (ImageView) v.findViewById(ViewIds.eventRecordingState);
        Drawable recordingStateImage = null;
        RecordingsSchedulerManager manager;
        // With no manager, recordingStateImage stays null and the icon is hidden below.
        if (managerRef == null || (manager = managerRef.get()) == null) {
        } else {
            RecordingInfo rA = manager.findRecordingAsset(item, currentService);
            if (rA != null) {
                RecordingIconProvider recProvider = RecordingIconProvider.getInstance(context);
                recordingStateImage = recProvider.getStatusDrawable(rA.getState(), item, null,
                        false);
            }
        }
        recordingState.setImageDrawable(recordingStateImage);

        // GONE rather than INVISIBLE, so rows without a recording do not reserve space for the
        // icon.
        if (recordingStateImage == null)
            recordingState.setVisibility(View.GONE);
        else
            recordingState.setVisibility(View.VISIBLE);

        // Row 0 hides the duration but keeps its space (INVISIBLE) while the progress bar takes
        // its place; other rows reverse both visibilities so a recycled former row 0 is restored.
        if (position == 0) {
            v.findViewById(ViewIds.eventDescription).setVisibility(View.INVISIBLE);
            ProgressBar progressBar = (ProgressBar) v.findViewById(ViewIds.eventProgress);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(TimeProgressUtils.getCurrentProgressPercent(item));
        } else {
            v.findViewById(ViewIds.eventDescription).setVisibility(View.VISIBLE);
            v.findViewById(ViewIds.eventProgress).setVisibility(View.INVISIBLE);
        }

        return v;
    }
}
