package com.welteno.android.core.playback.session;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.media.window.AssetWindowListener;
import com.welteno.android.core.media.window.WindowWatcher;
import com.welteno.android.core.util.AppLog;

import java.util.HashSet;
import java.util.Set;

/**
 * IP based PlaybackSession implementation for Service Asset playback.
 * 
 *
 */
class OttPlaybackSession extends BasePlaybackSession {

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
	public OttPlaybackSession(RecordingQuery repository, RecordingItem asset, MediaSource context) {
		// Same asset tracking as the STB session, but built on BasePlaybackSession and with entry
		// and exit logging around each lifecycle call.
		super();
		this.asset = asset;
		this.repository = repository;
		
		// Created once per session and reused across open calls; a copy gets its own listener.
		this.assetListener = new OttAssetListener(this);
		
		// set content descriptor
		setSource(context);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.BasePlaybackSession#copy()
	 */
	@Override
	public PlaybackSession copy() {
		return createCopy();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.BasePlaybackSession#requestStart(com.welteno.android.core.playback.session.RequestCallback)
	 */
	@Override
	public synchronized void requestStart(RequestCallback callback) {
		// Lifecycle methods are synchronized on the instance, so start, license, open and close
		// calls never overlap on one session.
		AppLog.v("OTTServiceAssetPlaybackSession", "> requestStart()");
		AppLog.v("OTTServiceAssetPlaybackSession", " - currentSessionId: " + getStatus());
		
		// If the base call does not return normally, the exit log line is not written.
		super.requestStart(callback);
		
		AppLog.v("OTTServiceAssetPlaybackSession", "< requestStart()");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.BasePlaybackSession#getLicense(java.lang.String, java.lang.String)
	 */
	@Override
	public synchronized String getLicense(String licenseServerUrl, String authorizationHeader) throws SessionException {
		AppLog.v("OTTServiceAssetPlaybackSession", "> getLicenseSynchronously(String, String)");
		AppLog.v("OTTServiceAssetPlaybackSession", " - currentSessionId: " + getStatus());
		
		// Exceptions from the base license request propagate to the caller unchanged.
		String licenseData = super.getLicense(licenseServerUrl, authorizationHeader);
		
		AppLog.v("OTTServiceAssetPlaybackSession", "< getLicenseSynchronously(String, String)");
		
		return licenseData;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.BasePlaybackSession#open()
	 */
	@Override
	public synchronized void open() throws SessionException {
		AppLog.v("OTTServiceAssetPlaybackSession", "> open()");
		
		// The base open must succeed before any watcher is created; a failure leaves no watcher
		// behind.
		super.open();
		
		AppLog.v("OTTServiceAssetPlaybackSession", " - currentSessionId: " + getStatus());

        // Closes a watcher from an earlier open so repeated opens never stack watchers.
        if (assetQuery != null) {
            assetQuery.close();
            assetQuery = null;
        }
        
        // In case the asset can be accessed using a repository begin listening for changes
		if (repository != null) {
		    // Watches the one asset with this getChannelId value; asset must be non-null whenever
		    // repository is set.
		    Set<Integer> ids = new HashSet<Integer>(1);
		    ids.add(asset.getChannelId());
            assetQuery = new WindowWatcher<RecordingItem>(repository.loadByIds(ids, 0, 1), 0, assetListener);
		}
		
		AppLog.v("OTTServiceAssetPlaybackSession", "< open()");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.BasePlaybackSession#confirmPlaybackSucceed(com.welteno.android.core.playback.session.RequestCallback)
	 */
	@Override
	public synchronized void confirmPlaybackSucceed(RequestCallback callback) {
		AppLog.v("OTTServiceAssetPlaybackSession", "> confirmPlaybackSucceed()");
		AppLog.v("OTTServiceAssetPlaybackSession", " - currentSessionId: " + getStatus());
	      
		super.confirmPlaybackSucceed(callback);
		
		AppLog.v("OTTServiceAssetPlaybackSession", "< confirmPlaybackSucceed()");
	}
	
    /*
     * (non-Javadoc)
     * @see com.welteno.android.core.playback.session.BasePlaybackSession#close()
     */
	@Override
	public synchronized void close() throws SessionException {
		AppLog.v("OTTServiceAssetPlaybackSession", "> close()");
		AppLog.v("OTTServiceAssetPlaybackSession", " - currentSessionId: " + getStatus());
		
		// The watcher is closed even if the base close throws.
		try {
			super.close();
		} finally {
			if (assetQuery != null) {
				assetQuery.close();
				assetQuery = null;
			}
		}
		
		AppLog.v("OTTServiceAssetPlaybackSession", "< close()");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.BasePlaybackSession#requestActivate(com.welteno.android.core.playback.session.RequestCallback)
	 */
	@Override
	public synchronized void requestActivate(RequestCallback callback) {
		AppLog.v("OTTServiceAssetPlaybackSession", "> requestActivate()");
		AppLog.v("OTTServiceAssetPlaybackSession", " - currentSessionId: " + getStatus());
		
		super.requestActivate(callback);
		
		AppLog.v("OTTServiceAssetPlaybackSession", "< requestActivate()");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.BasePlaybackSession#clone()
	 */
	@Override
	public Object clone() {
		return createCopy();
	}

	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.BasePlaybackSession#getStatusCode()
	 */
	@Override
	public int getStatusCode() {
		// Returns 0 when the asset is missing or no longer valid.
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
	 * @see com.welteno.android.core.playback.session.BasePlaybackSession#isValid()
	 */
	@Override
	public boolean isValid() {
		synchronized (syncLock) {
			if (asset != null) {
				return asset.isAdult();
			}
			// No asset counts as valid.
			return true;
		}
	}
	
    /*
     * (non-Javadoc)
     * @see com.welteno.android.core.playback.session.BasePlaybackSession#isAvailable()
     */
	@Override
	public synchronized boolean isAvailable() throws SessionException {
		AppLog.v("OTTServiceAssetPlaybackSession", "> isAvailable()");
		AppLog.v("OTTServiceAssetPlaybackSession", " - currentSessionId: " + getStatus());
		
		// Exceptions from the base check propagate and skip the exit log.
		boolean available = super.isAvailable();
		
		AppLog.v("OTTServiceAssetPlaybackSession", "< isAvailable()");
		
		return available;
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
	 * @return a new IP service asset based session instance
	 */
	public OttPlaybackSession createCopy() {
	    // The copy shares repository, asset and source, but starts closed and without a watcher.
	    return new OttPlaybackSession(repository, asset, getContext());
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
			// The listener may replace this reference at any time, but only with an item of the
			// same getChannelId value.
			return asset;
		}
	}
}
