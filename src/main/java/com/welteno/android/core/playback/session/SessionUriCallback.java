/*
 * URI selector callback that HgmPlaybackSession registers for its playback URI.
 */
package com.welteno.android.core.playback.session;

import com.welteno.ilite.jni.UriSelectorCallback;
import com.welteno.ilite.jni.UriSelectorProvider;

import java.util.List;

class SessionUriCallback implements UriSelectorCallback {

	final HgmPlaybackSession session;
	
	SessionUriCallback(HgmPlaybackSession session) {
		this.session = session;
	}

	/**
	 * Provider updates are accepted and ignored; the list is not stored or forwarded.
	 */
	@Override
	public void onUriSelectorProvidersUpdated(
			List<UriSelectorProvider> uriSelectorProviders) {
	}

}
