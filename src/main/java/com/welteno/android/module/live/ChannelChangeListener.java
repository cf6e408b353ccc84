/*
 * Handles a click on a service row in the live player. Clicking a service that the event list is
 * not showing only loads that service's events into the list. Clicking the service already shown
 * there hides the service panel and starts playing it, unless it is already playing.
 */
package com.welteno.android.module.live;

import com.welteno.android.core.data.RecordingItem;

/**
 * Class to listen service change interface
 */
class ChannelChangeListener implements ServiceItemClickCallback {

    final LivePlayerActivity activity;

    ChannelChangeListener(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceClicked(RecordingItem target, int recordId) {
        RecordingItem currentTarget = activity.eventListFragment.getSource();
        if (target.equals(currentTarget)) {
            // Equality with currentAsset guards against restarting playback of the service that is
            // already playing, so a repeated click on it does nothing.
            if (!target.equals(activity.currentAsset)) {
                activity.getIntent().removeExtra("PARAM_LAUNCHED_BY_CLASS");
                activity.hideServicePanel();
                activity.play(target);
            }
        } else {
            // Playback and the panel are left untouched in this branch.
            activity.eventListFragment.loadSource(target);
        }
    }
}
