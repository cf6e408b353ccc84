/*
 * Base for playlist-driven native players: it holds the content URL, DRM header infos and session
 * UUID, can run a local proxy, and registers an HLS root playlist with its variant and rendition
 * playlists as URLMapper entries keyed by that UUID. Subclasses supply the playlist source and the
 * proxy preparation, and override the on* hooks. Call initialize first; it prepares the proxy and
 * then runs onInitialize. Call loadRootPlaylist before getRootUrl or getProxyUrl, and finish with
 * stop and shutdown, which do nothing until initialize has set initialized. The public content
 * field must be assigned before mapping or setViewport, because both read it.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer;

import static com.obmelia.drmagent.v2.internal.DRMUtilities.isDebugEnabled;
import static com.obmelia.drmagent.v2.internal.DRMUtilities.isDetailEnabled;
import static com.obmelia.drmagent.v2.internal.DRMUtilities.logDebug;
import static com.obmelia.drmagent.v2.internal.DRMUtilities.requireNonNull;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.AudioQualityLevel;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMContentType;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMHeaderInfo;
import com.obmelia.drmagent.v2.internal.playlist.ChainedPlaylistCallback;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.internal.playlist.MediaType;
import com.obmelia.drmagent.v2.internal.playlist.PlaylistCallback;
import com.obmelia.drmagent.v2.internal.keyextensions.KeyExtensionsParserCallback;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.ProxyClass;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

// Base class with common functionality for playlist based native player implementations.
public abstract class NativePlayer {
	/**
	 * Session key for every URLMapper entry this player adds; shutdown removes all entries under
	 * it.
	 */
	protected UUID uuid;
    public DRMContentImpl content;
    /**
     * Set to proxy != null by the public constructor, but setProxyEnabled can change it; it should
     * only be true while proxy is non-null, since initialize, getProxyUrl, stop and the pause
     * methods call the proxy when it is set.
     */
    protected boolean proxyEnabled = false;
	protected boolean initialized = false;
    public URL contentUrl;
	/**
	 * Cached on the first getRootUrl call and not reset afterwards, even by shutdown.
	 */
	private URL rootUrl;
	private boolean keyExtensionsEnabled;
	/**
	 * Target string that URLMapper returns for the root playlist; getRootUrl resolves it through
	 * the proxy.
	 */
	protected String rootPlaylist;
	protected ProxyClass proxy;
	public static String logTag = "AbstractNativePlayerHelper";
	/**
	 * Null until it is set or lazily loaded; null or empty means mapping omits no variant.
	 */
	private ArrayList<DRMContent.VideoQualityLevel> videoQualityLevels;
	/**
	 * When true, mapPlaylists recurses into each included variant and rendition, so their own
	 * variants and renditions are registered too.
	 */
	protected boolean activeMapping = false;
	public List<DRMHeaderInfo> headerInfos;
	private DRMContent.AudioTrack audioTrack = DRMContent.DEFAULT_AUDIO_TRACK;
	private DRMContent.AudioQualityLevel audioQualityLevel = DRMContent.DEFAULT_AUDIO_QUALITY_LEVEL;
	private DRMContent.SubtitleTrack subtitleTrack = DRMContent.NO_SUBTITLE_TRACK;
	private float bandwidthMultiplier = 1.0f;
	/**
	 * When true, mapping skips AUDIO renditions whose track differs from audioTrack.
	 */
	boolean audioFilterEnabled = false;
    
	/**
	 * Calls the validating constructor first, so a null url, uuid or header list fails before the
	 * proxy fields are set.
	 */
	protected NativePlayer(URL url, final List<DRMHeaderInfo> drmHeaderInfos, final UUID uuid, ProxyClass proxy, boolean keyExtensionsEnabled) {
		this(url, drmHeaderInfos, uuid);
		this.keyExtensionsEnabled = keyExtensionsEnabled;
		this.proxy = proxy;
		this.proxyEnabled = proxy != null;
		
		this.bandwidthMultiplier = PlayerSettings.getProperty(HlsSettings.bandwidthMultiplier);
	}
	
	private NativePlayer(URL url, final List<DRMHeaderInfo> drmHeaderInfos, final UUID uuid) {
		requireNonNull("url", url);
	    requireNonNull("uuid", uuid);
	    requireNonNull("drmHeaderInfos", drmHeaderInfos);

		logDebug(logTag, "URL: " + url);
		logDebug(logTag, "Handles: " + drmHeaderInfos);
		logDebug(logTag, "UUID: " + uuid);
		
		this.contentUrl = url;
		this.headerInfos = drmHeaderInfos;
		this.uuid = uuid;
	}
	
	public int getBufferedPosition() {
		return 0;
	}
	
	/**
	 * Uses only the first header info's native handle, and returns 0 when the list is null or
	 * empty.
	 */
	public final long getNativeHandle() {
		if (this.headerInfos != null && this.headerInfos.size() > 0) {
			return this.headerInfos.get(0).getNativeHandlePointer();
		} else {
			return 0;
		}
	}
	
	public final AudioQualityLevel getAudioQualityLevel() {
		return this.audioQualityLevel;
	}
	
	public final AudioTrack getAudioTrack() {
		return this.audioTrack;
	}

	public final SubtitleTrack getSubtitleTrack() {
		return this.subtitleTrack;
	}

	protected abstract PlaylistCallback createPlaylistSource();
	
	/**
	 * With key extensions enabled, the chain wraps a fresh KeyExtensionsParserCallback instead of
	 * the subclass source, although createPlaylistSource is still called. updateKeyExtensions
	 * later casts that delegate back.
	 */
	public final ChainedPlaylistCallback createMapping(final UUID uuid) {
		final PlaylistCallback source = createPlaylistSource();
		
	    final ChainedPlaylistCallback callback = this.keyExtensionsEnabled ? new ChainedPlaylistCallback(uuid, new KeyExtensionsParserCallback()) : new ChainedPlaylistCallback(uuid, source);
	    callback.setIncludeVariants(isPlaylistBased());
	    
	    // Quality levels are applied only to HLS content.
	    if (content.getDRMContentFormat() == DRMContentFormat.HTTP_LIVE_STREAMING) {
	        callback.setQualityLevels(this.videoQualityLevels);
	    }
	    
	    // The HLS bandwidth multiplier read in the constructor is passed on as the duration scale.
	    callback.setDurationScale(this.bandwidthMultiplier);
	    
	    return callback;
	}

	/**
	 * Builds the playlist URL for the given mapped entry.
	 * 
	 * @param entry Mapped entry of the playlist.
	 * @param playlist
	 * @return The playlist URL.
	 * @throws MalformedURLException Error when playlist URL is invalid.
	 */
	public abstract String buildPlaylistUrl(MappedEntry entry, PlaylistCallback playlist) throws MalformedURLException;
	
	/**
	 * Runs onPrepare, then starts the proxy and returns the proxied root URL only when the proxy
	 * is enabled; otherwise it returns null. loadRootPlaylist should run first, because getRootUrl
	 * caches whatever rootPlaylist holds at that moment.
	 */
	public final URL getProxyUrl() {
		onPrepare();
	    
		URL url = null;
		
	   if (this.proxyEnabled) {
			logDebug(logTag, "Starting proxy");
			
			this.proxy.startHttpd();
			
			new StringBuilder("Proxy started with local URL: ").append(getRootUrl());
			url = getRootUrl();
		}
	   
		return url;
	}
	
	protected void onPrepare() {
	}

	protected abstract boolean isPlaylistBased();
	
	/**
	 * Calls the loader on every call and bypasses the list cached by getVideoQualityLevels.
	 */
	public final List<VideoQualityLevel> getLoadedVideoQualityLevels() {
		return loadVideoQualityLevels();
	}
	
	/**
	 * The proxy is prepared before the subclass hook runs. initialized is set last, so if
	 * onInitialize throws, stop and shutdown stay no-ops.
	 */
	public final synchronized void initialize() {
        final long startTime = System.currentTimeMillis();

        if (this.proxyEnabled) {
            prepareProxy();
        }

        onInitialize();

        if (isDetailEnabled()) {
            logDebug(logTag, "Initialization completed in %d ms", (System.currentTimeMillis() - startTime));
            logDebug(logTag, "  Using Proxy:         %s.", this.proxyEnabled);
        }
        
        this.initialized = true;
    }
	
	protected void onInitialize() {
	}
	
	public void onPlaylistMapped(MappedEntry entry) throws MalformedURLException {
		
	}
	
	public void onQualityChanged(final int newQualityIndex) {
		
	}
	
	public final void setViewport(final int width, final int height) {
		this.content.reportBitrateSwitch(width, height);
	}
	
	protected void onAudioSelectionChanged(final AudioTrack track, final AudioQualityLevel level) {
		
	}
	
	/**
	 * The fields are updated before the hook, so an override that reads the getters sees the new
	 * selection.
	 */
	public final void setAudioSelection(final AudioTrack track, final AudioQualityLevel level) {
		this.audioTrack = track;
		this.audioQualityLevel = level;
		onAudioSelectionChanged(track, level);
	}

	protected void onSubtitleTrackChanged(final SubtitleTrack track) {
		
	}
	
	public final void setSubtitleTrack(final SubtitleTrack track) {
		this.subtitleTrack = track;
		onSubtitleTrackChanged(track);
	}
    
    protected final void loadRootPlaylist(final HlsMediaDescriptor rootPlaylist) {
		this.rootPlaylist = mapPlaylists(rootPlaylist);
    }
    
    /**
     * Parses the descriptor through a fresh mapping chain and registers the rewritten bytes as the
     * root or playlist entry. It then registers each variant and rendition with null bytes and
     * returns the target of the first entry; the target of a recursive call is discarded.
     */
    private String mapPlaylists(final HlsMediaDescriptor playlist) {
    	final ChainedPlaylistCallback callback = createMapping(this.uuid);
        // The selected levels are set on the descriptor before parsing, so the callback and the
        // descriptor filter against the same list.
        playlist.setQualityLevels(this.videoQualityLevels);
        playlist.parse(callback);
        final byte[] buffer = callback.getPlaylistBytes();
        
        if (isDebugEnabled()) {
        	new StringBuilder("Mapped root playlist: ").append(new String(buffer));
        }
        
        final String result = URLMapper.addEntry(this.uuid, playlist.getUrl().toString(), playlist.isVariant ? MappedEntryType.PLAYLIST : MappedEntryType.ROOT_PLAYLIST, "m3u8", !playlist.isLive(), buffer, DRMContentType.DRM_MIMETYPE_M3U8_APPLE.getContentType(), playlist.getBitrate()).target;
        
        for (final HlsMediaDescriptor variant : playlist.getVariants()) {
            if (this.content.getDRMContentFormat() == DRMContentFormat.HTTP_LIVE_STREAMING) {
                logDebug(logTag, "Looking at playlist with bitrate: %d", variant.getBitrate());
                
                // For example, with levels at 500000 and 1200000, a variant at 800000 is skipped
                // and a variant at 1200000 is mapped.
                if (isOmittedVideoLevel(this.videoQualityLevels, variant)) {
                    logDebug(logTag, "Omitting not selected video quality level %d", variant.getBitrate());
                    
                    continue;
                } else {
                    logDebug(logTag, "Including selected video quality level %d", variant.getBitrate());
                }
            }

        	logDebug(logTag, "Mapping variant playlist");
        	
        	final MappedEntry entry = URLMapper.addEntry(this.uuid, variant.getUrl().toString(), variant.isVariant ? MappedEntryType.PLAYLIST : MappedEntryType.ROOT_PLAYLIST, "m3u8", !variant.isLive(), null, DRMContentType.DRM_MIMETYPE_M3U8_APPLE.getContentType(), variant.getBitrate());
        	
        	// The descriptor's bandwidth is stored separately from the bitrate passed to addEntry.
        	entry.actualBandwidth = variant.getBandwidth();
            
            final String target = entry.target;
            logDebug(logTag, "Variant playlist mapped: %s -> %s", target, variant.getUrl().toString());
            
            if (this.activeMapping) {
            	logDebug(logTag, "Actively mapping variant playlist as well");
            	
            	mapPlaylists(variant);
            }
        }
        
        logDebug(logTag, "Done mapping variant playlists");
        
        for (final HlsMediaDescriptor mediaPlaylist : playlist.getRenditions()) {
        	boolean include = true;
        	
        	// Only audio renditions are filtered; other rendition types are always mapped.
        	if (this.audioFilterEnabled && mediaPlaylist.getType() == MediaType.AUDIO && !mediaPlaylist.getAudioTrack().equals(this.audioTrack)) {
        		include = false;
        	}
            
        	if (include) {
            	logDebug(logTag, "Mapping media playlist");
            	
            	final MappedEntry entry = URLMapper.addEntry(this.uuid, mediaPlaylist.getUrl().toString(), mediaPlaylist.isVariant ? MappedEntryType.PLAYLIST : MappedEntryType.ROOT_PLAYLIST, "m3u8", !mediaPlaylist.isLive(), null, DRMContentType.DRM_MIMETYPE_M3U8_APPLE.getContentType(), mediaPlaylist.getBitrate());
            	
            	entry.actualBandwidth = mediaPlaylist.getBandwidth();
                
                final String target = entry.target;
                logDebug(logTag, "Media playlist mapped: %s -> %s", target, mediaPlaylist.getUrl().toString());
                
                if (this.activeMapping) {
                	logDebug(logTag, "Actively mapping media playlist as well");
                	
                	mapPlaylists(mediaPlaylist);
                }
            }
        }
        
        logDebug(logTag, "Done mapping media playlists");
        
        return result;
	}

	public final void setOption(final String id, final String value) {
	    onOptionChanged(id, value);
	}

	protected void onOptionChanged(String id, String value) {
		
	}

	public boolean supportsSeeking() {
		return false;
	}
	
	protected List<AudioTrack> loadAudioTracks() {
		return Arrays.asList(DRMContent.SINGLE_AUDIO_TRACK);
	}

	/**
	 * Used to load in sub-classes relevant video-quality entries.
	 * @return List of {@link VideoQualityLevel}-s.
	 */
	protected List<VideoQualityLevel> loadVideoQualityLevels() {
		return Collections.emptyList();
	}

	/**
	 * Stores a copy, so later changes to the caller's list do not affect mapping.
	 */
	public final void setVideoQualityLevels(final List<VideoQualityLevel> qualityLevels) {
		this.videoQualityLevels = new ArrayList<VideoQualityLevel>(qualityLevels);
	}
	
	/**
	 * Loads once and caches the list; the returned list is the internal one, so changes made to it
	 * alter later omission checks.
	 */
	public final List<VideoQualityLevel> getVideoQualityLevels() {
		if (this.videoQualityLevels == null) {
			this.videoQualityLevels = new ArrayList<VideoQualityLevel>(loadVideoQualityLevels());
		}
		
		return this.videoQualityLevels;
	}
	
	protected List<SubtitleTrack> loadSubtitleTracks() {
		return Collections.emptyList();
	}
	
	protected void onStop() {
	    
	}
	
	/**
	 * The callback must come from createMapping while key extensions are enabled, or the cast of
	 * its delegate fails. Extensions are registered only when the parser found some.
	 */
	public final void updateKeyExtensions(final UUID uuid, final ChainedPlaylistCallback callback) {
		if (this.keyExtensionsEnabled) {
			logDebug(logTag, "Using key extensions, will evaluate update of key extension information");
			
            final KeyExtensionsParserCallback ctp = (KeyExtensionsParserCallback)callback.getDelegate();

            if (ctp.hasExtensions()) {
            	logDebug(logTag, "Found key extensions, will update key extension manager");
            	
            	this.content.getKeyExtensionManager().registerKeyExtensions(uuid, ctp.getExtensions());
            } else {
            	logDebug(logTag, "Found key extensions, will update key extension manager");
            }
		} else {
			logDebug(logTag, "Key extensions are not used: no update required.");
		}
	}
	
	/**
	 * The proxy is asked to shut down, then the subclass stops, and only then is the HTTP server
	 * stopped. initialized stays true, so shutdown still runs afterwards.
	 */
	public final void stop() {
		if (this.initialized) {
	        final long startTimestamp = System.currentTimeMillis();
	        
	        if (this.proxyEnabled) {
	        	logDebug(logTag, "Initiating stopping of proxy");
	        	
	        	this.proxy.shutdown();
	        	
	        	logDebug(logTag, "Stopping of proxy initiated");
	        }
	        
	        onStop();

	        if (this.proxyEnabled) {
	        	{
	        		final long proxyStartTimestamp = System.currentTimeMillis();
	        		
	        		logDebug(logTag, "Stopping proxy proper");

	        		this.proxy.stopHttpd();

	        		final long totalTime = System.currentTimeMillis() - proxyStartTimestamp;
	        		logDebug(logTag, "Proxy properly stopped (" + totalTime + "ms)");
	        	}
	        }
	        
	        final long ellapsed = System.currentTimeMillis() - startTimestamp;
	        logDebug(logTag, "Stop completed in " + ellapsed);
		}
	}
	
	protected void onShutdown() {
		
	}
	
	/**
	 * Mapper entries are removed before the hook runs, and references are cleared after it. Once
	 * initialized is false, a repeat call does nothing. content becomes null, so createMapping and
	 * setViewport need it reassigned.
	 */
	public final void shutdown() {
		if (this.initialized) {
			logDebug(logTag, "Shutdown requested");
			
			URLMapper.removeEntries(this.uuid);

			onShutdown();

			logDebug(logTag, "Shutdown complete");
			
			this.audioTrack = null;
			this.audioQualityLevel = null;
			this.proxy = null;
			this.videoQualityLevels = null;
			this.content = null;
			this.initialized = false;
		}
	}
	
	public final List<AudioTrack> getAudioTracks() {
		return loadAudioTracks();
	}
	
	protected abstract void prepareProxy();
	
	/**
	 * Keeps a variant only on an exact bitrate match with a selected level; a null or empty list
	 * keeps every variant.
	 */
	public static boolean isOmittedVideoLevel(final List<VideoQualityLevel> videoQualityLevels, final HlsMediaDescriptor variant) {
		logDebug(logTag, "Evaluating playlist with bitrate %d", variant.getBitrate());
		logDebug(logTag, "Video Quality Levels: " + videoQualityLevels);
		
		boolean result = true;
		
		if (videoQualityLevels == null || videoQualityLevels.isEmpty()) {
			// If no quality levels are selected, we include all of them
			
			result = false;
		} else {
			for (final VideoQualityLevel qualityLevel : videoQualityLevels) {
				if (variant.getBitrate() == qualityLevel.mBitRate) {
					result = false;
					
					break;
				}
			}
		}
		
		return result;
	}


	/**
	 * Needs a non-null proxy even when the proxy is disabled, and resolves rootPlaylist only on
	 * the first call.
	 */
	public final URL getRootUrl() {
	    if (this.rootUrl == null) {
            this.rootUrl = this.proxy.resolveUrl(this.rootPlaylist);
        }
	    
		return this.rootUrl;
	}

	public final void pauseProxy() {
		if (this.proxyEnabled) {
			this.proxy.setPaused(true);
		}
	}
	
	public final void resumeProxy() {
		if (this.proxyEnabled) {
			this.proxy.setPaused(false);
		}
	}

	/**
	 * Takes effect only for mapping done after this call, so call it before loadRootPlaylist.
	 */
	public final void enableActiveMapping() {
		this.activeMapping = true;
	}
	
	public final List<SubtitleTrack> getSubtitleTracks() {
		return loadSubtitleTracks();
	}
	
	public final void setProxyEnabled(final boolean proxyEnabled) {
		this.proxyEnabled = proxyEnabled;
	}
	
	protected final boolean isProxyEnabled() {
		return this.proxyEnabled;
	}
	
	/**
	 * Takes effect only for later mapping, and filters against the audioTrack current at that
	 * time, so set the audio selection first.
	 */
	public final void enableAudioFilter() {
		this.audioFilterEnabled = true;
	}

	public final boolean isAudioFilterEnabled() {
		return this.audioFilterEnabled;
	}
}
