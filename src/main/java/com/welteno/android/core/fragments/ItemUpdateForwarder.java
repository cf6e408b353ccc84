/*
 * Passes each asset change on a playback session to the fragment's onPlaybackEvent, with the
 * session, old item and new item in the same order.
 */
package com.welteno.android.core.fragments;

import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.playback.session.AssetChangeListener;
import com.welteno.android.core.playback.session.PlaybackSession;

/**
 * ItemUpdateForwarder
 * <p>
 * Managed connected fragment as itemChange listener
 */
public class ItemUpdateForwarder implements AssetChangeListener<SourceProvider> {
    final BasePlayerFragment fragment;

    public ItemUpdateForwarder(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAssetChanged(PlaybackSession<SourceProvider> session, SourceProvider oldItem, SourceProvider newItem) {
        fragment.onPlaybackEvent(session, oldItem, newItem);
    }

}
