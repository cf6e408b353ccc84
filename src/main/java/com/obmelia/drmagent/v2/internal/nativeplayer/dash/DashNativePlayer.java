/*
 * Plays a DASH manifest through the shared native player by presenting it as a playlist-style
 * source. create builds a proxy and the player, and onInitialize parses the manifest. onPrepare
 * then binds a SegmentSource to the native handle, builds a master playlist from the video quality
 * levels and passes it to loadRootPlaylist. Variant playlist requests go through buildPlaylistUrl,
 * and media segment requests are served by DashRequestHandler, which reads segmentSource. The
 * manifest and segmentSource fields are shared state that onShutdown clears.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer.dash;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContent.AudioQualityLevel;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.VideoQualityLevel;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMHeaderInfo;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.internal.playlist.PlaylistCallback;
import com.obmelia.drmagent.v2.internal.nativeplayer.NativePlayer;
import com.obmelia.drmagent.v2.internal.nativeplayer.MappedEntry;
import com.obmelia.drmagent.v2.internal.nativeplayer.proxy.ProxyClass;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class DashNativePlayer extends NativePlayer {

    public static String LOG_TAG = "DashNativePlayerHelper";

    /**
     * Package-visible so DashRequestHandler can fetch segments from it; null before onPrepare and
     * after onShutdown.
     */
    SegmentSource segmentSource;

    private DashManifestParser manifest;

    private DashNativePlayer(URL contentUrl,
            List<DRMHeaderInfo> headers, UUID audioProfile, ProxyClass proxy) {
        super(contentUrl, headers, audioProfile, proxy, false);
    }

    /**
     * <p>
     * Create a new DASH native player.
     * </p>
     *
     * @param content
     *            The DRM content instance associated with this player
     * @param headers
     *            The DRM headers attached to this media for playback
     * @param contentUrl
     *            The manifest URL
     * @param audioProfile
     *            The audio profile handed to the proxy
     * @param port
     *            The local port number of the player proxy
     * @return The created DRM native player instance
     */
    public static DashNativePlayer create(DRMContentImpl content,
            List<DRMHeaderInfo> headers, URL contentUrl, UUID audioProfile, int port) {

        ProxyClass proxy = new ProxyClass(content.getAgent(), contentUrl, audioProfile, port, 1, content.isDownloadAndPlay());
        DashNativePlayer np = new DashNativePlayer(contentUrl, headers, audioProfile, proxy);
        // The content reference is assigned before initialize() runs.
        np.content = content;
        np.initialize();
        return np;
    }

    @Override
    protected void prepareProxy() {
        // The same instance is passed twice: once as the DASH player whose segmentSource the
        // handler reads, once as the base NativePlayer.
        proxy.setContentProvider(new DashRequestHandler(this, this));
    }

    /**
     * Reparses only when no manifest is loaded or isUpToDate reports it stale. The previous
     * representations map is handed to the new parser, and the segment source is reconfigured only
     * if it already exists. Before onPrepare that step is skipped, and onPrepare configures it
     * itself.
     */
    private void refreshManifest() {

        if (manifest == null || !manifest.isUpToDate()) {
            Map<String, SegmentIndex> previousData = manifest != null ? manifest.representations : null;
            this.manifest = new DashManifestParser(contentUrl, previousData);
            manifest.load();
            if (segmentSource != null) {
                segmentSource.configure(manifest);
            }
        }

    }

    @Override
    protected PlaylistCallback createPlaylistSource() {
        // not used in Dash
        return null;
    }

    @Override
    public String buildPlaylistUrl(MappedEntry entry, PlaylistCallback callback) throws MalformedURLException {
        // The manifest is refreshed first, so the variant playlist is built from a manifest that
        // isUpToDate accepts.
        refreshManifest();

        URL url = new URL(entry.url);
        String path = url.getPath();
        // The playlist is produced through the callback given to createVariantPlaylist, and the
        // method itself returns null.
        segmentSource.createVariantPlaylist(path, callback);
        return null;
    }

    @Override
    public void onQualityChanged(int level) {

        if (segmentSource != null) {
            // The requested level is ignored; only a pending switch is flagged, and the flag is
            // not set before onPrepare.
            segmentSource.switchPending = true;
        }
    }

    @Override
    protected List<VideoQualityLevel> loadVideoQualityLevels() {

        List<VideoQualityLevel> qualityLevels = new ArrayList<VideoQualityLevel>();
        // Representations whose getVideoQualityLevel is null are skipped, so audio-only entries
        // add no level; the order follows the map's iteration order.
        for (Map.Entry<String, SegmentIndex> repEntry : manifest.representations
                .entrySet()) {

            VideoQualityLevel videoQualityLevel = repEntry.getValue().getVideoQualityLevel();
            if (videoQualityLevel != null) {
                qualityLevels.add(videoQualityLevel);
            }
        }
        return qualityLevels;
    }

    @Override
    protected void onInitialize() {
        refreshManifest();

    }

    @Override
    protected void onAudioSelectionChanged(AudioTrack track, AudioQualityLevel level) {
        this.segmentSource.selectAudioTrack(track.mName);
    }

    @Override
    public boolean supportsSeeking() {
        return this.manifest.dynamic;
    }

    @Override
    protected List<AudioTrack> loadAudioTracks() {
        List<AudioTrack> tracks = new ArrayList<AudioTrack>();
        for (Map.Entry<String, SegmentIndex> repEntry : this.manifest.representations
                .entrySet()) {
            SegmentIndex idx = repEntry.getValue();
            // Only audio/mp4 representations become tracks, each with its language, its
            // representation id, a single default quality level and no extra attributes.
            if ("audio/mp4".equals(idx.mimeType)) {
                tracks.add(
                        new AudioTrack(
                                idx.language,
                                idx.representationId,
                                Arrays.asList(new AudioQualityLevel[] { DRMContent.DEFAULT_AUDIO_QUALITY_LEVEL }),
                                Collections.<String, String> emptyMap()));
            }
        }
        return tracks;
    }

    @Override
    protected boolean isPlaylistBased() {
        return false;
    }

    @Override
    protected void onShutdown() {
        // With both fields cleared, the next refreshManifest parses from scratch with no previous
        // representation data.
        this.segmentSource = null;
        this.manifest = null;

    }

    @Override
    protected void onPrepare() {
        // A fresh SegmentSource is created on each prepare and configured with any manifest
        // already loaded. refreshManifest then reconfigures it only if that manifest is stale.
        this.segmentSource = new SegmentSource(getNativeHandle(), contentUrl);
        if (this.manifest != null) {
            this.segmentSource.configure(manifest);
        }
        refreshManifest();

        // create mock playlist - only the ordered list of variants needed
        String master = this.segmentSource.buildMasterPlaylist(getVideoQualityLevels());

        // Stays -1 when the manifest has no audio/mp4 representation.
        int bitrate = -1;

        // set audio width
        for (Map.Entry<String, SegmentIndex> repEntry : this.manifest.representations
                .entrySet()) {
            SegmentIndex idx = repEntry.getValue();
            // The first audio/mp4 representation found supplies its width value as the bitrate
            // offset; with several audio representations, map order decides which one.
            if (idx.mimeType.compareTo("audio/mp4") == 0) {
                bitrate = idx.width;
                break;
            }
        }

        HlsMediaDescriptor rootPlaylist = new HlsMediaDescriptor(this.contentUrl, master);
        rootPlaylist.setBitrateOffset(bitrate);
        loadRootPlaylist(rootPlaylist);

    }

}
