/*
 * Wraps an RVOD session for one media source: open creates the RVOD session from the source's
 * name, close tears it down, and start, activate and confirm are handed out as tasks that lock
 * this object and call the matching RVOD method before reporting to a RequestCallback. License
 * requests go through getLicense, which calls the overridable acquireLicense and wraps any failure
 * in SessionException. The methods that touch rvodSession are synchronized on this instance, so
 * the tasks' synchronized blocks never overlap open or close. Sessions compare and hash by their
 * MediaSource, so setSource must run before equals, hashCode or open.
 */
package com.welteno.android.core.playback.session;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.player.LicenseProvider;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.ilite.rvod.RvodException;
import com.welteno.ilite.rvod.RvodListener;
import com.welteno.ilite.rvod.RvodSession;
import com.welteno.ilite.rvod.RvodSessionFactory;

import java.util.UUID;

/**
 * Abstract base class for playback sessions.
 */
abstract class BasePlaybackSession<T extends SourceProvider> implements PlaybackSession<T> {

	protected final Object syncLock = new Object();

	private MediaSource source;		
	
	private UUID sessionId;

	protected PlaybackSessionEventListener<T> callback;
	
	protected AssetChangeListener<T> listener;		

	@Override
	public PlaybackSession<T> copy() {
		return null;
	}

	/**
	 * Non-null from a successful open until a successful close; isOpen, getLicense, isAvailable
	 * and getStatus all depend on it, and the session tasks read it directly while holding this
	 * instance's monitor.
	 */
	RvodSession rvodSession = null;
	
	/**
	 * Handed to RVOD by SessionConfirmTask, so the RVOD events that follow a confirm reach the
	 * registered PlaybackSessionEventListener as OK or DEAD states.
	 */
	RvodListener eventCallback = new RvodEventCallback(this);
	
	/**
	 * Subclasses override this to fetch the license another way; getLicense turns anything it
	 * throws into a SessionException.
	 */
	protected synchronized String acquireLicense(String airingUuid, String licenseChallengeStub) throws RvodException, InterruptedException {
		return rvodSession.getLicense(airingUuid, licenseChallengeStub);
	}

	@Override
	public synchronized void requestStart(RequestCallback callback) {
		// Passes a SessionStartTask to ThreadUtils.execute; the task's single null parameter is
		// never read, and its outcome reaches callback through SessionAsyncTask.notifyResult.
		ThreadUtils.execute(new SessionStartTask(this, "start", callback), new Object[] {
			null
		});
	}
	
	@Override
	public synchronized void addAssetListener(AssetChangeListener<T> listener) {
		// Only one listener is held, so each call replaces the one before it.
		this.listener = listener;
	}


	@Override
	public synchronized void addCallback(PlaybackSessionEventListener<T> callback) {
		// Only one event listener is held; a later call replaces the earlier one, and the RVOD and
		// HGM event forwarders read this field at event time.
		this.callback = callback;
	}

	protected void setSource(MediaSource source) {
		this.source = source;		
	}

	
	@Override
	public synchronized String getLicense(String airingUuid, String licenseChallengeStub) throws SessionException {

		if(rvodSession == null) {
			throw new SessionException("Session is not open!");
		}
		
		try {
			return acquireLicense(airingUuid, licenseChallengeStub);
		} catch (Throwable t) {
			throw new SessionException("License acquisition failed!", t);
		}
	}
	
	@Override
	public synchronized void open() throws SessionException {

		// The id is regenerated on every call, even on a call that is then rejected as already
		// open; HgmPlaybackSession appends it to the playback URI.
		sessionId = UUID.randomUUID();
		
		if(rvodSession != null) {
			throw new SessionException("Session is already open!");			
		}
		
		
		// The source's name is used as the airing id, so source must already be set or this line
		// throws NullPointerException.
		String airingUuid = source.getName();
		
		try {
			
			rvodSession = RvodSessionFactory.open(airingUuid);
			
		} catch (RvodException t) {
			// rvodSession stays null after a failed open, so the session still counts as closed
			// and open can be called again.
			throw new SessionException("Opening session failed for \"" + airingUuid + "\" setup!", t);
		}
		
		return;		
	}

	@Override
	public synchronized void confirmPlaybackSucceed(RequestCallback callback) {
		
		ThreadUtils.execute(new SessionConfirmTask(this, "confirm", callback), new Object[] {
			null
		});		
	}
	
	@Override
	public synchronized void close() throws SessionException {
		if(rvodSession == null) {
			throw new SessionException("Session is not open!");			
		}		
		
		try {
			rvodSession.close();
			
		} catch (RvodException t) {
			throw new SessionException("Closing session failed!", t);
		}
		
		// Cleared only after RVOD close returns; if that close throws, the session still counts as
		// open and close can be retried.
		rvodSession = null;
	}
	
	@Override
	public synchronized void requestActivate(RequestCallback callback) {
		ThreadUtils.execute(new SessionActivateTask(this, "activate", callback), new Object[] {
			null
		});				
	}
	
	@Override
	public Object clone() {
		return copy();
	}
	
	@Override
	public String getSessionId() {
		// sessionId is null until open has run.
		return sessionId.toString();
	}

	@Override
	public int getStatusCode() {
		return 0;
		
	}

	@Override
	public boolean equals(Object o) {

		// Identity comes first; otherwise any BasePlaybackSession subclass with an equal source
		// counts as equal, so two sessions on the same source collide in hash-based collections.
		boolean rc = (this == o);

		if (!rc && o != null && o instanceof BasePlaybackSession<?>) {

			BasePlaybackSession<?> other = (BasePlaybackSession<?>) o;

			rc = source.equals(other.source);
		}

		return rc;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public MediaSource getContext() {
		return source;
	}

	@Override
	public LicenseProvider getLicenseProvider() {
		// A new SessionLicenseProvider wrapping this session is created on every call.
		return new SessionLicenseProvider(this);
	}

	@Override
	public int hashCode() {
		return source.hashCode();
	}

	@Override
	public synchronized boolean isOpen() {
		return rvodSession != null;		
	}
	
	@Override
	public synchronized boolean isAvailable() throws SessionException {
		
		if(rvodSession == null) {
			throw new SessionException("Session is not open!");
		}
		
		try {
			return rvodSession.isAvailable();
			
		} catch (RvodException t) {
			throw new SessionException("Checking is available failed!", t);			
		}
	}
	
	
	/**
	 * @return the handle
	 */
	protected synchronized int getStatus() {
		// Returns the RVOD handle while open, or -1 when no session is open.
		return rvodSession != null ? rvodSession.getHandle() : -1;
	}	

	@Override
	public String toString() {
		// In this class isValid always returns false and getStatusCode always returns 0, so the
		// string shows "NO" and 0 unless a subclass overrides them.
		return super.toString() + "{ PlaybackSource: " + getContext() + ", MediaAsset: "
				+  ", ContainsAdultContent: " + (isValid() ? "YES" : "NO")
				+ ", ParentalRating: " + getStatusCode()  + " }";
	}
	
}
