package com.welteno.android.core.playback.session;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduleResult;
import com.welteno.android.core.media.window.AssetWindow;
import com.welteno.android.core.media.window.AssetWindowListener;
import com.welteno.android.core.util.AppLog;

/**
 * This class handles the update of an asset for the playback session!
 */
class OttAssetListener implements AssetWindowListener<RecordingItem> {

    /**
     * The session to inform about asset changes
     */
    final OttPlaybackSession session;

    /**
     * Creates a new instance of the {@link OttAssetListener} class and
     * sets the session to manage
     * 
     * @param session the session that is referenced in order to be manipulated if an
     * asset changes occurs
     */
    OttAssetListener(OttPlaybackSession session) {
        // Keeps a strong reference and updates the session's asset field directly under its
        // syncLock.
        super();
        this.session = session;
    }

    /*
     * (non-Javadoc)
     * @see com.welteno.android.core.media.window.AssetWindowListener#onWindowOpened(com.welteno.android.core.media.window.AssetWindow)
     */
    @Override
    public void onWindowOpened(AssetWindow<RecordingItem> window) {
        // Treats the window's current item as new and the session's current asset as old.
        RecordingItem result = window.getCurrent();
        RecordingItem copy;

        // Snapshot under syncLock so a concurrent replacement cannot change the old value
        // mid-read.
        synchronized (session.syncLock) {
            copy = session.asset;
        }

        // Call update
        notifyAssetChange(copy, result);
    }

    /**
     * {@link AssetWindow} is moving to a new asset instance.
     * 
     * @param window the {@link AssetWindow} containing the windows data
     * @param oldAsset the old asset
     * @param newAsset the new asset
     */
    @Override
    public void onWindowMoving(AssetWindow<RecordingItem> window, RecordingItem oldAsset, RecordingItem newAsset) {
        // Moving and moved events take the same path into notifyAssetChange.
        onAssetUpdate(window, (RecordingItem) oldAsset, (RecordingItem) newAsset);
    }

    /**
     * Handles an asset change in the current playback session and calls the event
     * listener in order to provide the new asset instance.
     * 
     * @param window the {@link AssetWindow} containing the windows data
     * @param old the old asset
     * @param moveTo the new asset
     */
    public void onAssetChange(AssetWindow<RecordingItem> window, RecordingItem old, RecordingItem moveTo) {
        notifyAssetChange(old, moveTo);
    }

    protected void notifyAssetChange(RecordingItem old, RecordingItem moveTo) {
        // A null new asset is ignored entirely, with no replacement and no notification.
        if (moveTo != null) {
            // Replacement requires the same instance or an equal getChannelId value; other items leave
            // the asset unchanged.
            synchronized (session.syncLock) {
                // Only set a new asset if it is the same asset or has the same ID
                if (moveTo == session.asset ||
                        session.asset.getChannelId() == moveTo.getChannelId()) {
                    session.asset = moveTo;
                }
            }

            // Notify the listener if the schedule changed
            if (session.listener != null) {
                // Runs outside syncLock and whether or not the asset was replaced; only a schedule
                // change notifies.
                ScheduleResult oldResult = old.getPresentEvent();
                ScheduleResult result = moveTo.getPresentEvent();

                // Example: identical or both-null schedules skip notification; a non-null old
                // schedule with a null new one notifies.
                boolean equals = oldResult == result || (result != null && result.equals(oldResult));
                if (equals == false) {
                    try {
                        // Callback exceptions are logged and swallowed so they never propagate
                        // back to the window watcher.
                        session.listener.onAssetChanged(session, old, moveTo);
                    } catch (Throwable error) {
                        AppLog.wtf("OTTServiceAssetPlaybackSession",
                                "IWindowWatcher.Listener<ServiceAsset>.onDRMPlaybackSessionAssetChange(DRMPlaybackSession<ServiceAsset>,ServiceAsset,ServiceAsset) thrown exception!",
                                error);
                    }
                }
            }
        }
    }

    /**
     * {@link AssetWindow} has moved to a new asset instance.
     * 
     * @param window the {@link AssetWindow} containing the windows data
     * @param oldAsset the old asset
     * @param newAsset the new asset
     */
    @Override
    public void onWindowMoved(AssetWindow<RecordingItem> window, RecordingItem oldAsset, RecordingItem newAsset) {
        onAssetChange(window, (RecordingItem) oldAsset, (RecordingItem) newAsset);
    }

    /**
     * Handles an asset update in the current playback session and calls the event
     * listener in order to provide the new asset instance.
     * 
     * @param window the {@link AssetWindow} containing the windows data
     * @param base the base asset
     * @param update the changed asset
     */
    public void onAssetUpdate(AssetWindow<RecordingItem> window, RecordingItem base, RecordingItem update) {
        // Pass through for event emission
        notifyAssetChange(base, update);
    }
}
