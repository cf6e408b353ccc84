package com.welteno.android.module.epg;

import android.view.View;

class PlayerClickListener implements View.OnClickListener {
    final EpgActivity activity;

    PlayerClickListener(EpgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until the channel list view exists.
        if(activity.channelListView != null) {
            // The player is shown or hidden to match playback before the click is forwarded.
            if(activity.epgTracker.isPlaying()) {
                activity.channelListView.showPlayer();
            } else {
                activity.channelListView.hidePlayer();
            }

            activity.channelListView.onPlayerClick(v);
        }

    }
}
