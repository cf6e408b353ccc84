/*
 * Runs on the UI thread to add or remove the at-home category in the activity's category popup,
 * depending on the reported STB state and the playback configuration.
 */
package com.welteno.android.module.epg;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.registration.StbState;

import java.util.Set;

/**
 * Updates the "ready" state.
 */
class ReadyStateUpdater implements Runnable {

    final ReadyStateListener parent;
    final StbState state;

    ReadyStateUpdater(ReadyStateListener parent, StbState state) {
        this.parent = parent;
        this.state = state;
    }

    @Override
    public void run() {
        // Does nothing until the activity is initialized, because runtimeConfiguration and
        // categoryPopup are used below.
        if (parent.activity.initialized) {
            final Set<VideoCodec> stbs = parent.activity.runtimeConfiguration.getPlaybackConfiguration().getCodecs(SourceType.STB);
            // The at-home category is added only when STB playback has at least one configured
            // codec and the state is AVAILABLE_HGM_READY. A null or empty codec set, or any other
            // state, removes it.
            if (stbs != null && !stbs.isEmpty() && state == StbState.AVAILABLE_HGM_READY) {
                parent.activity.categoryPopup.addCategory(parent.activity.atHomeLabel);
            } else {
                parent.activity.categoryPopup.removeCategory(parent.activity.atHomeLabel);
            }
        }
    }
}
