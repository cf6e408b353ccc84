package com.welteno.android.core.playback.session;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.media.window.AssetWindowListener;
import com.welteno.android.core.media.window.WindowWatcher;

import java.util.HashSet;
import java.util.Set;

/**
 * HGM PlaybackSession implementation for Service Asset playback.
 * 
 *
 */
class StbPlaybackSession extends HgmPlaybackSession {
	
	/**
	 * The asset to this playback session
	 */
	RecordingItem asset;
	
	/**
	 * This is the query for the asset data
	 */
	private RecordingQuery repository;
	
    /**
     * Watches the asset in the repository for changes.
     */
    private WindowWatcher<RecordingItem> assetQuery;
	
	/**
	 * The asset listener reference
	 */
	private AssetWindowListener<RecordingItem> assetListener;

	
	/**
	 * Creates a new playback session for a given asset. It uses the given
	 * asset repository to monitor data changes for that asset and update the
	 * internal session data.
	 * 
	 * @param repository
	 * @param asset
	 * @param context
	 */
	public StbPlaybackSession(RecordingQuery repository, RecordingItem asset, MediaSource context) {
		super();
		this.asset = asset;
		this.repository = repository;
		// One listener per session, reused across open calls; a copy gets its own listener bound
		// to the copy.
		this.assetListener = new StbAssetListener(this);
		
		// set content descriptor
		setSource(context);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.HgmPlaybackSession#copy()
	 */
	@Override
	public PlaybackSession copy() {
		return createCopy();
	}
	
	/**
	 * Opens the session and starts tracking changes on the asset. A
	 * successful call to this method has to be followed by a call to {@link #close()}.
	 */
	@Override
	public synchronized void open() throws SessionException {
		// Opens the base session first; if that throws, no watcher is created.
		super.open();
		
		// A watcher left from an earlier open is closed first, so repeated opens keep at most one
		// watcher.
		if (assetQuery != null) {
			assetQuery.close();
			assetQuery = null;
		}
		
		// In case the asset can be accessed using a repository begin listening for changes
		if (repository != null) {
	        // Watches the single asset with this getChannelId value; asset must be non-null whenever
	        // repository is set.
	        Set<Integer> ids = new HashSet<Integer>(1);
	        ids.add(asset.getChannelId());
			assetQuery = new WindowWatcher<RecordingItem>(repository.loadByIds(ids, 0, 1), 0, assetListener);
		}
	}
	
	@Override
	public synchronized void close() throws SessionException {
		// The watcher is closed even if the base close throws.
		try {
			super.close();
		} finally {
		
			if (assetQuery != null) {
				assetQuery.close();
				assetQuery = null;
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.HgmPlaybackSession#clone()
	 */
	@Override
	public Object clone() {
		return createCopy();
	}
	
	@Override
	public int getStatusCode() {
		// Returns 0 when there is no asset or it is no longer valid.
		synchronized (syncLock) {
			if (asset != null &&
				asset != null && asset.isAdult()) {
				// Fixed status code while the asset is valid
				return 18;
			}
		}
		return 0;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.HgmPlaybackSession#isValid()
	 */
	@Override
	public boolean isValid() {
		synchronized (syncLock) {
			if (asset != null) {
				return asset.isAdult();
			}
			// A session without an asset counts as valid.
			return true;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.PlaybackSession#getAsset()
	 */
	@Override
	public SourceProvider getAsset() {
		return getCurrentAsset();
	}
	
	/**
	 * Creates a copy of itself not performing any action on the current service
	 * 
	 * @return a new HGM service asset based session instance
	 */
	public StbPlaybackSession createCopy() {
	    // The copy shares repository, asset and source, but starts closed and without a watcher.
	    return new StbPlaybackSession(repository, asset, getContext());
	}
	
	/**
	 * Returns the currently monitored {@link RecordingItem} instance. The reference
	 * can change at any time in case metadata changed. Clients of this method must not
	 * hold the reference for a long time.
	 * 
	 * @return the last referenced asset
	 */
	public RecordingItem getCurrentAsset() {
		// Synchronize to localize the asset instance on that time instance
		synchronized (syncLock) {
			return asset;
		}
	}
}
