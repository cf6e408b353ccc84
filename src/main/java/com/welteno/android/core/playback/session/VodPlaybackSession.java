package com.welteno.android.core.playback.session;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.util.AppLog;

/**
 * PlaybackSession implementation for VOD asset playback.
 * 
 *
 */
class VodPlaybackSession extends BasePlaybackSession {

	/**
	 * The VOD asset to this playback session
	 */
	private Program vodAsset;

	
	/**
	 * Creates a new playback session for a given VOD asset.
	 * 
	 * @param vodAsset the VOD asset which is related to this playback session
	 * @param context the DRM descriptor for playback acquisition 
	 */
	public VodPlaybackSession(Program vodAsset, MediaSource context) {
		// The program is fixed at construction; unlike the service asset sessions, no watcher
		// replaces it.
		super();
		this.vodAsset = vodAsset;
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
		// Each lifecycle call is synchronized on the instance and logs entry and exit around the
		// base call.
		AppLog.v("VODPlaybackSession", "> requestStart()");
		AppLog.v("VODPlaybackSession", " - currentSessionId: " + getStatus());
		
		// If the base call throws, the exit log line is skipped.
		super.requestStart(callback);
		
		AppLog.v("VODPlaybackSession", "< requestStart()");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.BasePlaybackSession#getLicense(java.lang.String, java.lang.String)
	 */
	@Override
	public synchronized String getLicense(String licenseServerUrl, String authorizationHeader) throws SessionException {
		AppLog.v("VODPlaybackSession", "> getLicenseSynchronously(String, String)");
		AppLog.v("VODPlaybackSession", " - currentSessionId: " + getStatus());
		
		// Base exceptions propagate unchanged, and the exit log is then skipped.
		String licenseData = super.getLicense(licenseServerUrl, authorizationHeader);
		
		AppLog.v("VODPlaybackSession", "< getLicenseSynchronously(String, String)");
		
		return licenseData;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.BasePlaybackSession#open()
	 */
	@Override
	public synchronized void open() throws SessionException {
		AppLog.v("VODPlaybackSession", "> open()");
		
		// Only the base session is opened; there is no asset watching to start.
		super.open();
		
		AppLog.v("VODPlaybackSession", " - currentSessionId: " + getStatus());

		AppLog.v("VODPlaybackSession", "< open()");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.BasePlaybackSession#confirmPlaybackSucceed(com.welteno.android.core.playback.session.RequestCallback)
	 */
	@Override
	public synchronized void confirmPlaybackSucceed(RequestCallback callback) {
		AppLog.v("VODPlaybackSession", "> confirmPlaybackSucceed()");
		AppLog.v("VODPlaybackSession", " - currentSessionId: " + getStatus());
	      
		super.confirmPlaybackSucceed(callback);
		
		AppLog.v("VODPlaybackSession", "< confirmPlaybackSucceed()");
	}
	
    /*
     * (non-Javadoc)
     * @see com.welteno.android.core.playback.session.BasePlaybackSession#close()
     */
	@Override
	public synchronized void close() throws SessionException {
		AppLog.v("VODPlaybackSession", "> close()");
		AppLog.v("VODPlaybackSession", " - currentSessionId: " + getStatus());
		
		// Only the base session is closed; there is no watcher to release.
		super.close();
		
		AppLog.v("VODPlaybackSession", "< close()");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.BasePlaybackSession#requestActivate(com.welteno.android.core.playback.session.RequestCallback)
	 */
	@Override
	public synchronized void requestActivate(RequestCallback callback) {
		AppLog.v("VODPlaybackSession", "> requestActivate()");
		AppLog.v("VODPlaybackSession", " - currentSessionId: " + getStatus());
		
		super.requestActivate(callback);
		
		AppLog.v("VODPlaybackSession", "< requestActivate()");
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
		synchronized (syncLock) {
			if (vodAsset != null) {
				// Delegates to the program; 0 only when there is no program.
				return vodAsset.getParentalRating();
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
			if (vodAsset != null) {
				return vodAsset.isAdult();
			}
			// No program counts as valid.
			return true;
		}
	}
	
    /*
     * (non-Javadoc)
     * @see com.welteno.android.core.playback.session.BasePlaybackSession#isAvailable()
     */
	@Override
	public synchronized boolean isAvailable() throws SessionException {
		AppLog.v("VODPlaybackSession", "> isAvailable()");
		AppLog.v("VODPlaybackSession", " - currentSessionId: " + getStatus());
		
		// Exceptions from the base check propagate and skip the exit log.
		boolean available = super.isAvailable();
		
		AppLog.v("VODPlaybackSession", "< isAvailable()");
		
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
	 * @return a new VOD asset based session instance
	 */
	public VodPlaybackSession createCopy() {
	    // The copy shares the program and source but starts unopened.
	    return new VodPlaybackSession(vodAsset, getContext());
	}
	
	/**
	 * Returns the current {@link Program} instance. Clients of this method must not
	 * hold the reference for a long time.
	 * 
	 * @return the referenced VOD asset
	 */
	public Program getCurrentAsset() {
		// Synchronize to localize the asset instance on that time instance
		synchronized (syncLock) {
			// Locked like the other sessions, although this reference never changes after
			// construction.
			return vodAsset;
		}
	}
}
