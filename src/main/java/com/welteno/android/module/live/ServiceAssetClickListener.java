package com.welteno.android.module.live;

import android.view.View;

import com.welteno.android.core.data.RecordingItem;

/**
 * OnClick listener for ServiceAssetPlayerFragment view.
 */
class ServiceAssetClickListener implements View.OnClickListener
{
    final ServiceAssetPlayerFragment fragment;

    /**
     * Default constructor.
     * @param fragment the parent fragment.
     */
    ServiceAssetClickListener(ServiceAssetPlayerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Reports the playing service to playerListener. Nothing happens without a session, an
        // asset or a listener, and the asset must be a RecordingItem.
        final com.welteno.android.core.playback.session.PlaybackSession playbackSession = this.fragment.getPlaybackSession();
        if(playbackSession != null && playbackSession.getAsset() != null)
        {
            final RecordingItem serviceItem = (RecordingItem) playbackSession.getAsset();
            if(this.fragment.playerListener != null && serviceItem != null)
                this.fragment.playerListener.onServiceSelected(serviceItem);

        }
    }
}
