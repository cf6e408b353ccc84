package com.welteno.android.core.playback.session;

import com.welteno.android.core.data.SourceProvider;

/**
 * Interface definition for a callback to be invoked when the data
 * source of a {@link PlaybackSession} instance has been changed.
 *
 * @param <T> the displayed content types type
 */
public interface AssetChangeListener<T extends SourceProvider> {
    
    /**
     * Is called when the asset of a {@link PlaybackSession} has changed.
     * 
     * @param session the session whose asset changed
     * @param oldAsset the old asset
     * @param newAsset the new asset
     */
    void onAssetChanged(PlaybackSession<T> session, T oldAsset, T newAsset);
}
