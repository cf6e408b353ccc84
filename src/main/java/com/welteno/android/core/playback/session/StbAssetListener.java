package com.welteno.android.core.playback.session;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduleResult;
import com.welteno.android.core.media.window.AssetWindow;
import com.welteno.android.core.media.window.AssetWindowListener;
import com.welteno.android.core.util.AppLog;

/**
 * This class handles the update of an asset for the playback session!
 */
class StbAssetListener implements AssetWindowListener<RecordingItem> {
    
    /**
     * The StbPlaybackSession to inform about asset changes
     */
    final StbPlaybackSession session;
    
    /**
     * Creates a new instance of the {@link StbAssetListener} class and
     * sets the session to manage
     * 
     * @param session the session that is referenced in order to be manipulated if an
     * asset changes occurs
     */
    StbAssetListener(StbPlaybackSession session) {
	// Holds the session strongly and writes its asset field directly under syncLock.
	super();
	this.session = session;
    }
    
    /*
     * (non-Javadoc)
     * @see com.welteno.android.core.media.window.AssetWindowListener#onWindowOpened(com.welteno.android.core.media.window.AssetWindow)
     */
    @Override
    public void onWindowOpened(AssetWindow<RecordingItem> window) {
        // The window's current item is treated as the new asset and the session's asset as the old
        // one.
        RecordingItem result = window.getCurrent();
        RecordingItem copy;
        
        // The asset is read under syncLock so the comparison uses one consistent snapshot.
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
    public void onWindowMoving(AssetWindow<RecordingItem> window, RecordingItem oldAsset,
                               RecordingItem newAsset) {
        // Moving and moved events are handled identically; both end in notifyAssetChange.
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
    public void onAssetChange(AssetWindow<RecordingItem> window, RecordingItem old,
                              RecordingItem moveTo) {
        notifyAssetChange(old, moveTo);
    }

    protected void notifyAssetChange(RecordingItem old, RecordingItem moveTo) {
       // A null new asset is ignored completely: no replacement and no notification.
       if (moveTo != null) {
           // Only the same instance or an item with the same getChannelId value replaces the current
           // asset; any other item is dropped.
           synchronized (session.syncLock) {
               // Only set a new asset if it is the same asset or has the same ID
               if (moveTo == session.asset ||
                   session.asset.getChannelId() == moveTo.getChannelId()) {
                   session.asset = moveTo;
               }
           }
           
           // Notify the listener if the schedule changed
           if(session.listener != null) {
               // This runs even when the asset was not replaced above, and outside syncLock, so a
               // callback can use the session without that lock held.
               ScheduleResult oldResult = old.getPresentEvent();
               ScheduleResult result = moveTo.getPresentEvent();
               
               // Example: two null schedules count as unchanged; a non-null old schedule and a
               // null new one count as changed and notify.
               boolean equals = oldResult == result || (result != null && result.equals(oldResult));
               if(equals == false) {
                   try {
                       // Listener exceptions are caught and logged so they never propagate back
                       // into the window watcher.
                       session.listener.onAssetChanged(session, old, moveTo);
                   } catch (Throwable error) {
                       AppLog.wtf("HGMServiceAssetPlaybackSession","IWindowWatcher.Listener<ServiceAsset>.onDRMPlaybackSessionAssetChange(DRMPlaybackSession<ServiceAsset>,ServiceAsset,ServiceAsset) thrown exception!",error);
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
    public void onWindowMoved(AssetWindow<RecordingItem> window, RecordingItem oldAsset,
                              RecordingItem newAsset) {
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
