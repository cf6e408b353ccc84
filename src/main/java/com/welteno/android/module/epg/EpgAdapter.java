/*
 * Binds one channel's scheduled events to row views. It highlights the selected event, shows a
 * recording-status icon when the scheduler knows a recording for the event, and greys out events
 * that have already ended. Callers set the public fields events, selectedEvent, channel and
 * assetProviderRef directly. getView reads them on every bind, so changes appear when the list is
 * next redrawn.
 */
package com.welteno.android.module.epg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteno.android.core.data.RecordingInfo;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.scheduler.RecordingsSchedulerManager;
import com.welteno.android.core.widgets.RecordingIconProvider;
import com.welteno.android.core.widgets.TimeProgressUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EpgAdapter extends BaseAdapter {

    /**
     * Starts as an empty immutable list, so the adapter reports zero rows until a list is
     * assigned.
     */
    public List<ScheduledItem> events = Collections.emptyList();
    public ScheduledItem selectedEvent;
    public RecordingItem channel;
    /**
     * Held weakly, so the adapter does not keep the scheduler manager alive. Once it is collected,
     * rows show no recording icon.
     */
    public WeakReference<RecordingsSchedulerManager> assetProviderRef;

    public EpgAdapter(Context context) {
    }

    public ScheduledItem getEvent(int i) {
        return events.get(i);
    }

    public int getCount() {
        return events.size();
    }

    public ScheduledItem getItem(int i) {
        return getEvent(i);
    }

    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        ViewGroup layout;
        // Inflates a new row only when there is no view to recycle. A recycled row is rebound, so
        // every property below is set in both branches to clear state left over from its previous
        // event.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            layout = (ViewGroup)inflater.inflate(EpgLayoutIds.epg_event, viewGroup, false);
        } else {
            layout = (ViewGroup)view;
        }

        Date now = new Date();
        ScheduledItem event = events.get(i);

        // Matched by getEventId rather than by identity, so another instance of the selected event
        // still highlights.
        if (selectedEvent != null && event.getEventId() == selectedEvent.getEventId()) {
            layout.setBackgroundResource(ColorResources.listFocusedItem);
        } else {
            // Resource 0 clears the background, so a recycled row that was highlighted loses the
            // highlight.
            layout.setBackgroundResource(0);
        }
        TextView epgEventTitle = (TextView)layout.findViewById(EpgViewIds.epgEventTitle);
        TextView epgEventDescription = (TextView)layout.findViewById(EpgViewIds.epgEventDescription);
        TextView epgEventTime = (TextView)layout.findViewById(EpgViewIds.epgEventTime);
        ImageView recordingState = (ImageView)layout.findViewById(EpgViewIds.epgEventRecordingState);

        Drawable drawable = null;
        if (assetProviderRef != null) {
            RecordingsSchedulerManager assetProvider = assetProviderRef.get();
            if (assetProvider != null) {
                // The recording lookup uses both the event and the adapter's channel. No asset, a
                // null reference or a collected provider all leave drawable null.
                final RecordingInfo asset = assetProvider.findRecordingAsset(event, channel);
                if (asset != null) {
                    drawable = RecordingIconProvider.getInstance(context.getApplicationContext()).getStatusDrawable(asset.getState(), event, null, false);
                }
            }
        }

        recordingState.setImageDrawable(drawable);
        // GONE rather than INVISIBLE, so rows without an icon give its space to the other views.
        if (drawable == null) {
            recordingState.setVisibility(View.GONE);
        } else {
            recordingState.setVisibility(View.VISIBLE);
        }

        // If now is after event endTime, the event is in the past.
        boolean eventInPast = now.after(event.getEndTime());

        // The disabled state lets the text views style past events differently. An event ending
        // exactly now is not after now, so it still counts as current.
        if (eventInPast) {
            epgEventDescription.setEnabled(false);
            epgEventTime.setEnabled(false);
            epgEventTitle.setEnabled(false);
        } else {
            epgEventDescription.setEnabled(true);
            epgEventTime.setEnabled(true);
            epgEventTitle.setEnabled(true);
        }

        // The row title comes from the event's getId.
        epgEventTitle.setText(event.getId());
        String description = event.getDescription();
        // A null or empty description is replaced by a single space, so the description view
        // always receives non-empty text.
        if (description == null || description.equals("")) {
            description = " ";
        }
        epgEventDescription.setText(description);

        // Only the start time is shown, formatted by TimeProgressUtils.
        String ttext = TimeProgressUtils.formatTime(event.getStartTime());
        epgEventTime.setText(ttext);
        return layout;
    }
}
