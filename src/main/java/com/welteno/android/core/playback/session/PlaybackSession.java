package com.welteno.android.core.playback.session;

import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.player.LicenseProvider;

/**
 * Playback session for controlling and streaming the content described in
 * the given {@link com.welteno.android.core.MediaSource} object.<br/>
 * <br/>
 * A PlaybackSession instance holds references to the values provided. This
 * allows for requesting playback data at any time.
 *
 * @param <T> the displayed content types type
 */
public interface PlaybackSession<T extends SourceProvider> extends Cloneable {
	/**
	 * Requests starting playback.
	 *
	 * @param callback the callback notified about the result of the request
	 */
	void requestStart(RequestCallback callback);
	
	/**
	 * Adds an {@link AssetChangeListener} in order to get notified about
	 * changes of the session's asset.
	 * 
	 * @param callback the new callback to register
	 */
	void addAssetListener(AssetChangeListener<T> callback);
    
    /**
     * Adds a {@link PlaybackSessionEventListener} in order to get notified about
     * events of this session.
     * 
     * @param callback the new callback to register
     */
    void addCallback(PlaybackSessionEventListener<T> callback);
    
    /**
     * Acquires a license synchronously from the license server.
     * 
     * @return the license or <code>null</code> if none could be received
     */
    String getLicense(String licenseServerUrl,String authorizationHeader) throws SessionException;
	
	/**
	 * Opens session related resources.
	 */
	void open() throws SessionException;

	/**
	 * Confirms that playback of this session succeeded.
	 */
	void confirmPlaybackSucceed(RequestCallback callback);


	/**
	 * Closes session related resources.
	 */
	void close() throws SessionException;
	
	/**
	 * Requests activation of the playback session.
	 */
	void requestActivate(RequestCallback callback);

	/**
	 * Returns the sessions internal ID.
	 */
	String getSessionId();
	
	/**
	 * Returns a status code describing the state of the session.
	 * 
	 * @return the status code
	 */
	int getStatusCode();
	
	/**
	 * Returns <code>true</code> if the session is valid. Otherwise it returns <code>false</code>!
	 */
	boolean isValid();

    /**
     * Determines whether the source of this session is available.
     *
     * @return <code>true</code> if the source is available
     * @throws SessionException if the check could not be carried out properly!
     */
    boolean isAvailable() throws SessionException;
	
	/**
	 * Gets the current asset of this session.
	 */
	T getAsset();
	
    /**
     * Gets the current {@link com.welteno.android.core.MediaSource} associated with this session.
     * 
     * @return the current {@link com.welteno.android.core.MediaSource} associated with the contained
     *         asset
     */
    com.welteno.android.core.MediaSource getContext();
    
    /**
     * Gets the {@link LicenseProvider} instance of this session.
     * 
     * @return the {@link LicenseProvider} instance
     */
    LicenseProvider getLicenseProvider();
    
	/**
	 * Returns whether the session is currently open.
	 *  
	 * @return <code>true</code> if the session is open
	 */
	boolean isOpen();
	
	/**
	 * Provides a new playback session with the same attributes as this one.
	 * 
	 * @return a new instance of the playback session with identical attributes
	 * on which {@link #open()} and {@link #close()} have not been invoked.
	 */
	PlaybackSession<T> copy();
}
