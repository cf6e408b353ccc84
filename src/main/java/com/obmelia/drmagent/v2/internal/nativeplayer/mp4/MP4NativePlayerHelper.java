/*
 * Serves MP4 content described by an MP4Manifest through the playlist-based native player, with
 * variant playlists generated by MP4NativeBridge from the manifest rather than fetched. create
 * builds the helper with its own ProxyClass, sets its content, then calls initialize. onPrepare
 * loads a generated root playlist for the selected audio track when the proxy is enabled, and
 * prepareProxy installs a SegmentRequestHandler to serve segments. onShutdown releases the native
 * context set up in onInitialize. In audio-filter mode, native playlist retrieval runs with HTTP
 * caching enabled for the calling thread, and finally blocks switch it off again.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.mp4;

import static com.obmelia.drmagent.v2.internal.DRMUtilities.logDebug;
import static com.obmelia.drmagent.v2.internal.DRMUtilities.logWarning;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.AudioQualityLevel;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMHeaderInfo;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.nativeplayer.NativePlayer;
import com.obmelia.drmagent.v2.internal.nativeplayer.MappedEntry;
import com.obmelia.drmagent.v2.internal.nativeplayer.URLMapper;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.ProxyClass;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingHelper;
import com.obmelia.drmagent.v2.internal.playlist.Attribute;
import com.obmelia.drmagent.v2.internal.playlist.BasePlaylistCallback;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.internal.playlist.PlaylistCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Native player helper for MP4
 *
 */
public final class MP4NativePlayerHelper extends NativePlayer {
    /** Log tag */
    public static String TAG = "MP4NativePlayerHelper";

    /**
     * Shared with SegmentRequestHandler, which reads it directly. MP4NativeBridge receives it for
     * every native call: context creation, playlist and segment retrieval, and shutdown.
     */
    final MP4Manifest manifest;

    private MP4NativePlayerHelper(final List<DRMHeaderInfo> headerInfos, final URL contentUrl, final UUID contextUid, final ProxyClass proxy,
            final MP4Manifest manifest) {
        super(contentUrl, headerInfos, contextUid, proxy, false);
        this.manifest = manifest;
    }

    /**
     * Creates and initializes a native player helper for the given MP4 content.
     */
    public static NativePlayer create(final DRMContentImpl header, final List<DRMHeaderInfo> headerInfos, final URL contentUrl,
            final UUID localHeaderId, final int proxyListenPort, final MP4Manifest manifest) {
        logDebug(TAG, "Initializing");

        // The proxy gets the same content URL and header id as the helper, and the agent and
        // download-and-play flag come from the content header.
        MP4NativePlayerHelper mp4nativePlayerHelper = new MP4NativePlayerHelper(headerInfos, contentUrl, localHeaderId, new ProxyClass(header.getAgent(),
                contentUrl, localHeaderId, proxyListenPort, 1, header.isDownloadAndPlay()), manifest);
        // SegmentRequestHandler later passes this content to MP4NativeBridge.loadSubtitles.
        mp4nativePlayerHelper.content = header;
        mp4nativePlayerHelper.initialize();

        logDebug(TAG, "Initialized");

        return mp4nativePlayerHelper;
    }

    @Override
    protected final PlaylistCallback createPlaylistSource() {
        return new BasePlaylistCallback() {
            @Override
            public HlsMediaDescriptor onVariantPlaylist(final HlsMediaDescriptor variantPlaylist) {
                Map<String, Attribute> attributes = variantPlaylist.getAttributes();
                // If we detect video content, continue normally
                if (attributes.containsKey("CODECS")) {
                    Attribute codecs = attributes.get("CODECS");
                    if (codecs.value.contains("avc")) {
                        if (!codecs.value.contains("mp4a")) {
                            logWarning(TAG, "Playlist does not contain any audio stream based on its attributes- will proceed but there will be no audio: %s",
                                    attributes);
                        }
                        return super.onVariantPlaylist(variantPlaylist);
                    }
                    logDebug(TAG, "Dropping non-video stream playlist based on its attributes: %s", attributes);
                }

                return null;
            }
        };
    }

    @Override
    public final String buildPlaylistUrl(final MappedEntry entry, final PlaylistCallback callback) throws MalformedURLException {
        // Caching is enabled only in audio-filter mode, but the finally block disables it whether
        // or not it was enabled.
        if (isAudioFilterEnabled()) {
            DRMAgentNativeBridge.enableHTTPCachingForThread();
        }

        try {
            URL url = new URL(entry.url);

            String path = url.getPath();
            // Only the last path segment is sent to native code. For example, "/a/b/movie.m3u8"
            // gives "movie.m3u8", and a path ending in "/" gives an empty name.
            String fileName = path.substring(path.lastIndexOf("/") + 1);

            String playlistData = MP4NativeBridge.retrieveVariantPlaylist(manifest, fileName);
            if (playlistData == null) {
                // Thrown inside the try, so caching is still switched off by the finally block.
                throw new DRMAgentException("Error while retrieving variant playlist data");
            }

            logDebug(TAG, "Playlist generated: " + playlistData);
            HlsMediaDescriptor playlist = new HlsMediaDescriptor(url, playlistData);
            // The parsed playlist reaches the caller only through the supplied callback; the
            // method itself always returns null.
            playlist.parse(callback);
        } finally {
            DRMAgentNativeBridge.disableHTTPCachingForThread();
        }

        return null;
    }

    @Override
    protected final List<VideoQualityLevel> loadVideoQualityLevels() {
        // Only one video quality level is ever reported, regardless of the manifest's video
        // streams.
        return Arrays.asList(DRMContent.SINGLE_VIDEO_QUALITY_LEVEL);
    }

    @Override
    protected final void onInitialize() {
        enableActiveMapping();
        logDebug(TAG, "Initializing with URL: " + contentUrl);
        // Create the native context
        MP4NativeBridge.createContext(manifest, CacheManager.inMemory, MP4NativeBridge.minimumFragmentLength);
        // Make default i.e. first audio track the current one
        setAudioSelection(manifest.getAudioTracks().get(0), manifest.getAudioTracks().get(0).getAudioQualityLevels().get(0));
    }

    @Override
    protected final void onAudioSelectionChanged(final AudioTrack audioTrack, final AudioQualityLevel audioQualityLevel) {
        // Intentionally blank
    }

    @Override
    protected final List<AudioTrack> loadAudioTracks() {
        return manifest.getAudioTracks();
    }

    @Override
    protected final List<SubtitleTrack> loadSubtitleTracks() {
        return manifest.getSubtitles();
    }

    @Override
    protected final void onStop() {
        logDebug(TAG, "Stopping operations : " + manifest.getMP4SplitContextPtr());
    }

    @Override
    public final boolean isPlaylistBased() {
        return true;
    }

    @Override
    protected final void onShutdown() {
        // Releases the native context created by MP4NativeBridge.createContext in onInitialize.
        MP4NativeBridge.shutdownContext(manifest);
    }

    @Override
    protected final void onPrepare() {
        if (isProxyEnabled()) {
            // Only the bitrate of the lowest video quality level is used, as the video part of the
            // auxiliary playlist name.
            VideoQualityLevel vql = SmoothStreamingHelper.lowestQualityLevel(manifest.getClientManifest());

            AudioTrack at = getAudioTrack();

            // Auxiliary playlist file name
            StringBuilder builder = new StringBuilder();
            // Builds a name such as "movie-eng%3D128000-video%3D300000.m3u8", where %3D is a
            // URL-encoded '='. The track name and the bitrate both come from the currently selected
            // track, and the video bitrate is the lowest quality
            // level.
            builder.append(manifest.getFileName()).append("-").append(at.mName).append("%3D").append(getAudioTrack().getAudioQualityLevels().get(0).mBitRate)
                    .append("-").append(manifest.getClientManifest().getVideoStream().getName()).append("%3D").append(vql.mBitRate).append(".m3u8");

            String auxFileName = builder.toString();

            // Load the playlist before the player itself
            if (isAudioFilterEnabled()) {
                DRMAgentNativeBridge.enableHTTPCachingForThread();
            }
            String playlistContent;
            try {
                // Retrieval follows the same thread-caching pattern as buildPlaylistUrl.
                playlistContent = MP4NativeBridge.retrieveVariantPlaylist(manifest, auxFileName);
            } finally {
                DRMAgentNativeBridge.disableHTTPCachingForThread();
            }

            if (playlistContent == null) {
                throw new DRMAgentException("Error while retrieving variant playlist data");
            }

            // The generated playlist becomes the root playlist under the original content URL, so
            // later variant requests come back through buildPlaylistUrl.
            loadRootPlaylist(new HlsMediaDescriptor(contentUrl, playlistContent));
        }
    }

    @Override
    protected final void prepareProxy() {
        // The helper is passed twice: once typed as MP4NativePlayerHelper for manifest and track
        // access, and once as the NativePlayer the base handler needs.
        proxy.setContentProvider(new SegmentRequestHandler(this, this));
    }

    @Override
    public final String toString() {
        return "PIFFNativePlayerHelper{" + "_mp4Manifest=" + manifest + "} " + super.toString();
    }

}
