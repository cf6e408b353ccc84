/*
 * Adds an HGM session to the RVOD-backed session, opened on the source's playback URI, together
 * with a URI selector callback registered for that URI. open first opens the RVOD session through
 * the base class, then drops any leftover HGM session and opens a new one on the URI with the
 * session id appended; close follows the same order. Start and confirm requests succeed at once on
 * the caller's thread, and licenses come from a CONNSEC data fetch rather than from RVOD. HGM and
 * selector failures are logged, not thrown, so open can succeed with no HGM session.
 */
package com.welteno.android.core.playback.session;

import com.welteno.android.core.data.SourceProvider;
import com.welteno.android.core.player.PlayerUtils;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.jni.HGM;
import com.welteno.ilite.jni.HGMSession;
import com.welteno.ilite.jni.UriSelector;
import com.welteno.ilite.jni.UriSelectorCallback;
import com.welteno.ilite.starter.connsec.ConnsecException;
import com.welteno.ilite.starter.connsec.ConnsecReader;

import java.net.URI;

public abstract class HgmPlaybackSession<T extends SourceProvider> extends
		BasePlaybackSession<T> {

	@Override
	public PlaybackSession<T> copy() {
		return null;
	}

	public HgmPlaybackSession() {
		super();
	}

	private final Object lock = new Object();

	/**
	 * A single instance is reused across opens, which lets unregisterCallback remove the
	 * registration made by an earlier open before a new one is added.
	 */
	private UriSelectorCallback uriSelectorCallback = new SessionUriCallback(this);

	/**
	 * Returns null when either argument is null, when CONNSEC returns no data, or when a
	 * ConnsecException is logged; only InterruptedException propagates, and the base getLicense
	 * wraps it.
	 */
	@Override
	protected synchronized String acquireLicense(String licenseUri,
			String licenseChallenge) throws InterruptedException {
		String result = null;

		if (licenseUri != null && licenseChallenge != null) {

			try {

				// The challenge is sent as the filter "license_challenge=<value>" against the
				// license URI; the returned bytes are decoded with the platform default charset.
				byte[] challenge = ConnsecReader.getDataFiltered(licenseUri,
						"license_challenge=" + licenseChallenge);
				if (challenge != null) {
					result = new String(challenge);
				} else {
					AppLog.w("AHGMPlaybackSession",
							"getStbLicense() NULL data received from CONNSEC_GetData!");
				}
			} catch (ConnsecException e) {
				AppLog.e("AHGMPlaybackSession",
						"getStbLicense() e: " + e + ", e.getMessage(): "
								+ e.getMessage());
			} catch (InterruptedException e) {
				throw e;
			}
		}

		return result;
	}

	private HGMSession session;

	@Override
	public synchronized void requestStart(final RequestCallback callback) {
		// No RVOD start is issued here; a non-null callback is told of success immediately, on the
		// calling thread.
		if(callback != null) {
			callback.onSuccess();
		}
	}

	@Override
	public synchronized void open() throws SessionException {
		// The base open runs first; if it throws because the session is already open or RVOD
		// fails, no HGM work happens.
		super.open();
		// A leftover HGM session from an earlier open is closed before the new one is opened;
		// failures to close it are only logged.
		if (session != null) {

			try {
				HGM.closeSession(session);
				session = null;
			} catch (Throwable t) {
				AppLog.e(
						"AHGMPlaybackSession",
						"void onDestroyView(): HGMSession close failed!", t);
			}
		}
		URI playbackUri = getContext().getUri();
		// With no playback URI no HGM session is opened, yet open still returns normally.
		if (playbackUri != null) {

			try {
				String uri = playbackUri.toString();
				uri = PlayerUtils.appendSessionId(uri, getSessionId());
				AppLog.i("AHGMPlaybackSession", "HGM.openSession uri:" + uri);
				session = HGM.openSession(uri, new SessionEventListener(this));
				// The URI selector callback follows the session; a callback of an earlier open is
				// dropped first.
				try {
					UriSelector.unregisterCallback(uriSelectorCallback);
					// Maps the source's original URI to the tagged URI that the HGM session was
					// opened on.
					UriSelector.registerCallback(playbackUri, URI.create(uri), uriSelectorCallback);
				} catch (Throwable t) {
					AppLog.e("AHGMPlaybackSession", "UriSelector.registerCallback failed!", t);
				}

			} catch (Throwable t) {
				// Left null on failure, so close skips the HGM close.
				session = null;
				AppLog.e(
						"AHGMPlaybackSession",
						"void setPlaybackUri(String,LicenseProvider): HGMSession open failed!",
						t);
			}
		}

	}

	@Override
	public synchronized void confirmPlaybackSucceed(final RequestCallback callback) {
		if(callback != null) {
			callback.onSuccess();
		}
	}

	@Override
	public synchronized void close() throws SessionException {
		// The base close runs first; if it throws, the HGM session and the selector registration
		// stay in place.
		super.close();
		if (session != null) {

			try {

				HGM.closeSession(session);
				session = null;
				// The selector callback is unregistered only after the HGM close succeeds.
				UriSelector.unregisterCallback(uriSelectorCallback);
			} catch (Throwable t) {

				AppLog.e(
						"AHGMPlaybackSession",
						"void onDestroyView(): HGMSession close failed!", t);
			}
		}

	}
	
	
	@Override
	public Object clone() {
		return copy();
	}

}
