package com.welteno.android.core.playback.session;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.SourceProvider;

/**
 * Playback session for a {@link Recording}.
 * 
 *
 */
class ChannelPlaybackSession extends HgmPlaybackSession {

	/**
	 * The asset to this playback session
	 */
	private Recording channel;
	
	/**
	 * Creates a new {@link ChannelPlaybackSession} instance with the given parametes.
	 * 
	 * @param channel the recording of this playback session
	 * @param context the issuer of the playback session
	 */
	public ChannelPlaybackSession(Recording channel, MediaSource context) {
		// The recording is fixed at construction; unlike the service asset sessions, nothing
		// watches or replaces it.
		super();
		this.channel = channel;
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

	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.HgmPlaybackSession#clone()
	 */
	@Override
	public Object clone() {
		return createCopy();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.welteno.android.core.playback.session.HgmPlaybackSession#getStatusCode()
	 */
	@Override
	public int getStatusCode() {
		synchronized (syncLock) {
			// Delegates to the recording; 0 only when there is no recording.
			if (channel != null) {
				return channel.getParentalRating();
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
			if (channel != null) {
				return channel.isAdult();
			}
			// No recording counts as valid.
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
     * @return a new HGM channel based session object
     */
    public ChannelPlaybackSession createCopy() {
        // The copy shares recording and source but has not been opened.
        return new ChannelPlaybackSession(channel, getContext());
    }

    /**
     * Returns the current {@link Recording} instance. Clients of this method must not
     * hold the reference for a long time.
     * 
     * @return the referenced recording
     */
    public Recording getCurrentAsset() {
        // Synchronize to localize the asset instance on that time instance
        synchronized (syncLock) {
            return channel;
        }
    }
}
