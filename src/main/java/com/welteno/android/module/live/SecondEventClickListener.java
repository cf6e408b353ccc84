/*
 * Handles taps on the following-event view of the player fragment. It reschedules hiding of the
 * controls and, when a service is playing and both events are known, reports selection of index 1
 * of the pair [present, following] to the fragment's controlListener.
 */
package com.welteno.android.module.live;

import android.view.View;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.playback.session.PlaybackSession;

import java.util.ArrayList;
import java.util.List;

class SecondEventClickListener implements View.OnClickListener
{
    final ServiceAssetPlayerFragment fragment;

    SecondEventClickListener(ServiceAssetPlayerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Called before any checks, so the hide is rescheduled even when nothing gets selected.
        this.fragment.scheduleHide(3);
        final PlaybackSession playbackSession = this.fragment.getPlaybackSession();
        if(playbackSession != null && playbackSession.getAsset() != null)
        {
            // The session's asset must be a RecordingItem, or this cast throws ClassCastException.
            final RecordingItem serviceItem = (RecordingItem) playbackSession.getAsset();
            if(this.fragment.controlListener != null && serviceItem != null)
            {
                //Воспроизведение следующей передачи
                final ScheduledItem presentEvent = this.fragment.presentEvent;
                final ScheduledItem followingEvent = this.fragment.followingEvent;
                // Both events are required, because index 1 only makes sense in a list of exactly
                // two entries.
                if(presentEvent != null && followingEvent != null)
                {
                    final List<ScheduledItem> eventsList = new ArrayList<ScheduledItem>(2);
                    eventsList.add(presentEvent);
                    eventsList.add(followingEvent);
                    this.fragment.controlListener.onEventSelected(eventsList, 1);
                }
            }
        }
    }
}
