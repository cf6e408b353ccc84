/*
 * Registers a fragment as a listener for session events and passes each event, unchanged, to that
 * fragment's onSessionEvent.
 */
package com.welteno.android.core.fragments;

import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.playback.session.PlaybackSessionEventListener;
import com.welteno.ilite.jni.HGMSessionEvent.HGMSessionStatus;

/**
 * EventForwarder
 * <p>
 * Managed connected fragment as session event listener
 */
public class EventForwarder implements PlaybackSessionEventListener<SourceProvider> {
    final BasePlayerFragment fragment;

    public EventForwarder(BasePlayerFragment fragment) {
        this.fragment = fragment;

        // Creating a forwarder resets the fragment's last session status to OK.
        fragment.mLastSessionStatus = HGMSessionStatus.OK;
    }

    @Override
    public void onSessionEvent(PlaybackSession<SourceProvider> session, Object event) {
        fragment.onSessionEvent(session, event);
    }
}
