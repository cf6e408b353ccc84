/*
 * Builds a MediaPlayer for each media source, with AVC as the only codec it accepts and three DRM
 * types under it. The constructor must get a working DrmPlayerProvider or it throws, so a built
 * plugin always starts with one. createPlayer routes by DRM type: HLS AES plays through a local
 * proxy session, the envelope type goes to the provider, and NONE uses a plain system player. The
 * plugin keeps at most one proxy session plus the player tied to it, and onPlayerReleased and
 * destroy stop it. The methods that touch this state are synchronized on the plugin.
 */
package com.welteno.android.drm;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

import com.welteno.android.core.DrmType;
import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.configuration.PlaybackRuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.player.DrmException;
import com.welteno.android.core.player.LicenseProvider;
import com.welteno.android.core.player.PlayerPlugin;
import com.welteno.android.core.player.PlayerUtils;
import com.welteno.android.core.util.video.VideoQualityManager;
import com.welteno.android.drm.hls.proxy.HlsProxyManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

public class DrmPlayerPlugin implements PlayerPlugin {
	private final Map<VideoCodec, Set<DrmType>> schemesByType;
	private final Context context;
	private DrmPlayerProvider drmProvider;
	private HlsProxyManager hlsSession;
	private MediaPlayer hlsPlayer;
	private VideoQualityManager videoQualityManager;
	
	/**
	 * Throws DrmException when initDrm returns false; drmProvider is assigned only after that
	 * check, so it is never left half set up.
	 */
	public DrmPlayerPlugin(final Context context) throws DrmException {
		this.context = context;
		
		final DrmPlayerProvider tmp = new DrmPlayerProvider();
		if (!tmp.initDrm(this.context))
			throw new DrmException("Could not initialize internal DrmProviderImpl!");
		this.drmProvider = tmp;
		
		// AVC is the only key, so any other codec looks up to null: canHandle treats that as
		// unsupported and getSupportedDrmTypes turns it into an empty set.
		final Map<VideoCodec, Set<DrmType>> tmpSchemes = new HashMap<VideoCodec, Set<DrmType>>();		
		final Set<DrmType> avcSchemes = new HashSet<DrmType>();
		avcSchemes.add(DrmType.MS_DRM_ENVELOPE);
		avcSchemes.add(DrmType.ADB_HLS_AES);
		avcSchemes.add(DrmType.NONE);
		tmpSchemes.put(VideoCodec.AVC, Collections.unmodifiableSet(avcSchemes));
		
		// Both the map and its sets are unmodifiable. getSupportedCodecs and
		// getSupportedDrmTypes return them directly, and callers cannot alter them.
		this.schemesByType = Collections.unmodifiableMap(tmpSchemes);
		
		videoQualityManager = VideoQualityManager.getInstance();
	}
	
	/**
	 * Selects the variant of the video quality when the M3U8 workaround is enabled.
	 * @param src
	 * @return the rewritten url, or src if it was not rewritten
	 */
	private String rewriteUrl(final String src) {
		// A null src returns null at once, before any configuration lookup.
		if (src == null)
			return null;
		
		final RuntimeConfiguration appConfig = RuntimeConfigurationProvider.get(this.context);
		// If there is no app config or no playback config, the workaround counts as off and src
		// comes back unchanged.
		final PlaybackRuntimeConfiguration playerConfig = appConfig == null ? null : appConfig.getPlaybackConfiguration();
		String rv = src;
		
		if (playerConfig != null && playerConfig.isM3U8WorkaroundEnabled()) {
			// When the workaround is on, the variant is picked from the current video quality; a
			// null pick keeps the original src.
			final String tmp = PlayerUtils.selectVideoUri(src, videoQualityManager.getVideoQuality(context));
			if (tmp != null)
				rv = tmp;
		}

		return rv;
	}
	
	/* (non-Javadoc)
	 * @see com.welteno.android.core.player.PlayerPlugin#canHandle(com.welteno.android.core.MediaSource)
	 */
	@Override
	public boolean canHandle(final MediaSource source) {
		// junit's assertNotNull throws AssertionFailedError for a null source instead of returning
		// false.
		Assert.assertNotNull("PlaybackSource cannot be null!", source);
		
		final Set<DrmType> schemes = this.schemesByType.get(source.getCodec());
		// For example, AVC with ADB_HLS_AES gives true, while a codec missing from the map gives
		// false whatever its DRM type.
		return schemes != null ? schemes.contains(source.getDrmType()) : false;
	}

	/* (non-Javadoc)
	 * @see com.welteno.android.core.player.PlayerPlugin#getSupportedCodecs()
	 */
	@Override
	public Set<VideoCodec> getSupportedCodecs() {
		// This is the key set of an unmodifiable map, so callers cannot change it.
		return schemesByType.keySet();
	}

	/* (non-Javadoc)
	 * @see com.welteno.android.core.player.PlayerPlugin#getSupportedDrmTypes(com.welteno.android.core.VideoCodec)
	 */
	@Override
	public Set<DrmType> getSupportedDrmTypes(final VideoCodec forCodec) {
		final Set<DrmType> rv = this.schemesByType.get(forCodec);
		return rv == null ? Collections.<DrmType>emptySet() : rv;
	}

	/* (non-Javadoc)
	 * @see com.welteno.android.core.player.PlayerPlugin#createPlayer(com.welteno.android.core.MediaSource, com.welteno.android.core.player.LicenseProvider, java.lang.String)
	 */
	@Override
	public synchronized MediaPlayer createPlayer(final MediaSource source, final LicenseProvider originalSource, final String sessionId) {
		// Stays null for any codec other than AVC, and callers get null back.
		MediaPlayer rv = null;
		
		if (source.getCodec() == VideoCodec.AVC) {
			final String rawUrl = source.getUri().toString();
			switch (source.getDrmType()) {
			case ADB_HLS_AES:
				// Any earlier proxy session is stopped first, so only one proxy runs at a time.
				if (hlsSession != null) {
					hlsSession.stop();
					hlsSession = null;
				}
				
				hlsSession = new HlsProxyManager(this.context);
				// The session id is appended once, and the same string both starts the proxy and
				// gives the proxy URI, so the two always match.
				final String tmp = PlayerUtils.appendSessionId(rawUrl, sessionId);
				hlsSession.start(tmp);
				rv = PlayerUtils.createPlayer(HlsProxyManager.getProxyUri(tmp));
				// If no player could be made, the new session is stopped so no proxy runs without
				// a player. On success the player is remembered so onPlayerReleased can tell it is
				// the one tied to this session.
				if (rv == null && hlsSession != null) {
					hlsSession.stop();
					hlsSession = null;
				} else {
					this.hlsPlayer = rv;
				}
				
				break;
			case MS_DRM_ENVELOPE:
				// With no provider, rv stays null.
				if (this.drmProvider != null) {
			        // URL choice, for example: an INTERNET source gets the rewritten URL; an STB
			        // source gets the raw URL plus the session id (baseUrl is not used); any other
			        // source type gets the raw URL.
			        final String baseUrl = source.getSourceType() == SourceType.INTERNET ? rewriteUrl(rawUrl) : rawUrl;
			        final String tmpUrl = source.getSourceType() == SourceType.STB ? PlayerUtils.appendSessionId(rawUrl, sessionId) : baseUrl;
			        rv = this.drmProvider.createPlayer(tmpUrl, originalSource);
				}
				break;
			case NONE:
				final String tmpUrl = source.getSourceType() == SourceType.STB ? PlayerUtils.appendSessionId(rawUrl, sessionId) : rawUrl;
				rv = PlayerUtils.createPlayer(tmpUrl);
				break;
			default:
				// assertFalse with true always fails, so any other DRM type throws
				// AssertionFailedError.
				Assert.assertFalse("createPlayer(): unsupported PlaybackSource: " + source, true);
			}
		}
		
		return rv;
	}

	/* (non-Javadoc)
	 * @see com.welteno.android.core.player.PlayerPlugin#onPlayerReleased(com.welteno.android.core.MediaSource, android.media.MediaPlayer)
	 */
	@Override
	public synchronized void onPlayerReleased(final MediaSource forSource, final MediaPlayer player) {
		// Release follows the same DRM-type split that createPlayer used to build the player.
		switch (forSource.getDrmType()) {
		case ADB_HLS_AES:
			PlayerUtils.releaseSystemPlayer(player);
			// The proxy is stopped only when the released player is the one tied to the current
			// session. Releasing an older HLS player leaves a newer session running.
			if (player == hlsPlayer && hlsSession != null) {
				hlsSession.stop();
				hlsSession = null;
				hlsPlayer = null;
			}
			break;
		case MS_DRM_ENVELOPE:
			// Envelope players are handed back to the provider that created them.
			drmProvider.releasePlayer(player);
			break;
		case NONE:
			PlayerUtils.releaseSystemPlayer(player);
			break;
		default:
			Assert.assertFalse("releasePlayer(): unsupported PlaybackSource: " + forSource, true);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.welteno.android.core.player.PlayerPlugin#onActivityCreated(android.app.Activity)
	 */
	@Override
	public void onActivityCreated(Activity activity) {
		// NO-OP
	}

	/* (non-Javadoc)
	 * @see com.welteno.android.core.player.PlayerPlugin#onActivityDestroyed(android.app.Activity)
	 */
	@Override
	public void onActivityDestroyed(Activity activity) {
		// NO-OP
	}

	/* (non-Javadoc)
	 * @see com.welteno.android.core.player.PlayerPlugin#destroy()
	 */
	@Override
	public synchronized void destroy() {
		// Releases the provider and stops any proxy session. The tracked HLS player is only
		// forgotten here, not released.
		if (this.drmProvider != null)
			this.drmProvider.release();
		if (hlsSession != null) {
			hlsSession.stop();
			hlsSession = null;
			hlsPlayer = null;
		}
	}
}
