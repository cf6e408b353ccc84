package com.obmelia.drmagent.v2.internal;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.obmelia.drmagent.v2.AcquireLicenseRequest;
import com.obmelia.drmagent.v2.DRMAgent;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMCacheInfo;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMContentListener;
import com.obmelia.drmagent.v2.DRMContentState;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.DRMLicenseAcquisitionHandler;
import com.obmelia.drmagent.v2.DRMMetaData;
import com.obmelia.drmagent.v2.DRMPermission;
import com.obmelia.drmagent.v2.DRMRights;
import com.obmelia.drmagent.v2.DRMScheme;
import com.obmelia.drmagent.v2.HDMIControl;
import com.obmelia.drmagent.v2.download.DownloadManager;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.download.DownloadManagerImpl;
import com.obmelia.drmagent.v2.internal.media.SubtitleManager;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.internal.qosevents.BitrateSwitchEvent;
import com.obmelia.drmagent.v2.internal.qosevents.DownloadEvent;
import com.obmelia.drmagent.v2.internal.qosevents.QOSManagerImpl;
import com.obmelia.drmagent.v2.internal.threading.Checks;
import com.obmelia.drmagent.v2.internal.threading.StreamBufferUtils;
import com.obmelia.drmagent.v2.internal.keyextensions.KeyExtensionManager;
import com.obmelia.drmagent.v2.internal.nativeplayer.DelegatingMediaPlayer;
import com.obmelia.drmagent.v2.internal.nativeplayer.MediaPlayerUtils;
import com.obmelia.drmagent.v2.internal.nativeplayer.NativePlayer;
import com.obmelia.drmagent.v2.internal.nativeplayer.CacheSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.PlayerSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.URLMapper;
import com.obmelia.drmagent.v2.internal.nativeplayer.dash.DashNativePlayer;
import com.obmelia.drmagent.v2.internal.nativeplayer.hls.HlsNativePlayerHelper;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4Manifest;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4NativeBridge;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4NativePlayerHelper;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothNativePlayer;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingManifestParser;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.qos.QOSInfo;
import com.obmelia.drmagent.v2.subtitles.Subtitle;
import com.obmelia.drmagent.v2.utils.VideoQualityLevelHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implementation of the DRMContent interface,
 * uses a native DRMContent bridge, this allows us to keep the OO way of life.
 */
public final class DRMContentImpl implements DRMContent {

    /**
     * A job that will dispatch the event for the bitrate switch on the provided handler.
     */
    private static class BitrateSwitchRunnable implements Runnable {
        /**
         * The bitrate.
         */
        private final int bitrate;

        /**
         * The video quality level.
         */
        private final int videoQualityLevel;

        /**
         * The owning DRMContentImpl.
         */
        private final DRMContentImpl ownerDrmContent;

        /**
         * Creates a BitrateSwitchRunnable for the given video quality level and bitrate.
         */
        BitrateSwitchRunnable(DRMContentImpl drmContent, int bitrate, int videoQualityLevel) {
            this.ownerDrmContent = drmContent;
            this.bitrate = bitrate;
            this.videoQualityLevel = videoQualityLevel;
        }

        @Override
        public void run() {
            // contentListener is read when the job runs on the main thread, not when it was
            // posted. A listener removed in between gets no call.
            if (ownerDrmContent.contentListener != null) {
                ownerDrmContent.contentListener.bitrateSwitch(bitrate, videoQualityLevel);
            }

        }
    }

    /**
     * Protects the playback code.
     */
    private static Lock playbackLock = new ReentrantLock(true);

    /**
     * Dispatch handler.
     */
    final Handler mainHandler;

    /**
     * URI for the current DRMContent.
     */
    protected URI contentUri;

    /**
     * The drm scheme.
     */
    private DRMScheme drmScheme;

    /**
     * Format of the current DRM content.
     */
    private DRMContentFormat drmFormat;

    /**
     * The metadata for the current DRMContent.
     */
    private List<DRMHeaderInfo> drmHeaders;

    /**
     * Associated DRM agent.
     */
    private DRMAgentImpl agent;

    /**
     * The session identifier.
     */
    protected UUID sessionId;

    /**
     * Customer data string.
     */
    private String customData;

    /**
     * Indicates if content is live !
     */
    private Boolean liveState;

    /**
     * The File backing up the protected header. Only used for PlayReady ASF
     */
    private File protectedHeaderFile;

    /**
     * Contains the state for this content.
     */
    DRMContentState state = DRMContentState.CLOSED;

    /**
     * The cached rights.
     */
    private DRMRights cachedRights = null;

    /**
     * Tells whether {@link #startConsumption()} has been called. Used to avoid unmatched calls to {@link #stopConsumption()}
     * because of internal processing which would lead to incorrect metering events.
     */
    private boolean consuming = false;

    /**
     * All native requests that use a player need access to a lock.
     * Usually, a request to retrieve the current playback position.
     */
    private Lock playerLock = new ReentrantLock();

    /**
     * Maintains the amount of handles opened internally.
     * This is to prevent us from calling free() on the handle while we are playing media content.
     */
    private int handleRefCount = 0;

    /**
     * The native handle counter is an Atomic Integer.
     */
    private static AtomicInteger nativeHandleCounter = new AtomicInteger();

    /**
     * A list of listeners.
     */
    private Set<PlaybackCallback> listeners = new HashSet<PlaybackCallback>();

    // Used to hold the native player content / interface
    protected NativePlayer nativePlayer;

    /**
     * This is the Smooth Streaming manifest passed to SmoothNativePlayer.create. For live content
     * its cached copy is deleted on release when the cache setting asks for it.
     */
    protected SmoothStreamingManifestParser streamProvider;

    /**
     * This is set only for HLS. It is passed to HlsNativePlayerHelper.create and checked with
     * isLive() on release.
     */
    private HlsMediaDescriptor hlsPlaylist;

    /**
     * Type of player to use for this content
     */
    protected PlayerType playerType = PlayerType.NEXPLAYER;

    /**
     * To store HLS if live or not.
     * <b>Only used for HLS</b>
     */
    protected boolean liveHls;

    // Buffer size of the native player
    protected int bufferSize = 1024;

    /**
     * The MP4Manifest when working with PIFF/CFF content.
     */
    private MP4Manifest mp4Manifest;

    /**
     * To store the URL for the native player content. When proxying is used, this URL is the proxy URL.
     */
    protected URI nativePlayerUri;

    /**
     * Its session registrations are removed on release for live HLS, and custom data is forwarded
     * to it.
     */
    private KeyExtensionManager keyExtensionManager;

    /**
     * TO store the DRMContentListener
     */
    DRMContentListener contentListener;

    /**
     * To store the DownloadEventListener
     */
    DownloadManager.DownloadEventListener downloadEventListener;

    /**
     * Sets up a QOS Reporter for this DRMContent Instance.
     */
    private QOSManagerImpl qosReporter;

    /**
     * Constructor.
     *
     * @param drmContentFormat The DRMContentFormat for this content.
     * @param drmScheme The scheme that is used to protect this content.
     * @param drmHeader The header.
     */
    protected DRMContentImpl(DRMContentFormat drmContentFormat, DRMScheme drmScheme, byte[] drmHeader) {
        // The header-bytes constructor leaves contentUri null until setContentUri is called, and
        // its header list has a fixed size of one. mainHandler is bound to the main looper, so the
        // content may be built on any thread while listener callbacks still run on the main
        // thread.
        DRMUtilities.requireNonNull("drmheader", drmHeader);
        DRMUtilities.requireNonNull("drmScheme", drmScheme);
        DRMUtilities.requireNonNull("drmContentFormat", drmContentFormat);
        this.drmScheme = drmScheme;
        this.drmFormat = drmContentFormat;
        this.drmHeaders = Arrays.asList(new DRMHeaderInfo(drmHeader));
        // Set UP Main Handler
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Constructor.
     *
     * @param drmScheme The scheme that is used to protect this content.
     * @param contentUri The URI for the content.
     * @param drmContentFormat The DRMContentFormat for this content.
     */
    private DRMContentImpl(URI contentUri, DRMScheme drmScheme, DRMContentFormat drmContentFormat) {
        DRMUtilities.requireNonNull("drmContentFormat", drmContentFormat);
        DRMUtilities.requireNonNull("drmScheme", drmScheme);
        DRMUtilities.requireNonNull("uri", contentUri);
        this.contentUri = contentUri;
        this.drmScheme = drmScheme;
        this.drmFormat = drmContentFormat;
        // Set UP Main Handler
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Constructor.
     *
     * Same as previous DRMContentImpl constructor, but takes in a File with the actual content.
     *
     * @param contentUri The URI for the content.
     * @param drmScheme The scheme that is used to protect this content.
     * @param drmContentFormat The DRMContentFormat for this content.
     * @param protectedHeaderFile The protected header file. <b>Dedicated to PlayReady Protected ASF files</b>
     */
    protected DRMContentImpl(URI contentUri, DRMScheme drmScheme, DRMContentFormat drmContentFormat, File protectedHeaderFile) {
        // drmHeaders starts empty and mutable. initializeContent opens one header from the
        // protected header file and adds it to the list.
        this(contentUri, drmScheme, drmContentFormat);
        this.drmHeaders = new ArrayList<DRMHeaderInfo>();
        DRMUtilities.requireNonNull("protectedHeaderFile", protectedHeaderFile);
        this.protectedHeaderFile = protectedHeaderFile;
    }

    /**
     * Constructor.
     *
     * @param contentUri The URI for the content.
     * @param drmScheme The scheme that is used to protect this content.
     * @param drmContentFormat The DRMContentFormat for this content.
     * @param drmContentMetadata The metadata for the current drm content.
     */
    protected DRMContentImpl(URI contentUri, DRMScheme drmScheme, DRMContentFormat drmContentFormat, List<DRMHeaderInfo> drmContentMetadata) {
        // The caller's list is kept, not copied. If it is empty it must support add(), because
        // initializeContent appends a header to it.
        this(contentUri, drmScheme, drmContentFormat);
        DRMUtilities.requireNonNull("drmContentMetadata", drmContentMetadata);
        this.drmHeaders = drmContentMetadata;
    }

    /**
     * Returns the current {@link DRMContent.DownloadAndPlayRequest}.
     *
     * @return the current {@link DRMContent.DownloadAndPlayRequest}, or <code>null</code> if Download&Play is
     * disabled.
     */
    public final DRMContent.DownloadAndPlayRequest getDownloadAndPlayRequest() {
        return this.downloadAndPlayRequest;
    }

    /**
     * Returns the associated DRMAgent.
     *
     * @return the DRMAgent that owns this instance.
     */
    public final DRMAgentImpl getAgent() {
        return this.agent;
    }

    /**
     * Retrieves the hlsPlaylist.
     *
     * <b>Only used for HLS</b>
     *
     * @return the hlsPlaylist.
     */
    public final HlsMediaDescriptor getHlsPlaylist() {
        return this.hlsPlaylist;
    }

    /**
     * Lazily instantiates the SubtitleManager for this content if necessary, and returns it.
     *
     * @return The SubtitleManager for this content.
     */
    public final SubtitleManager getSubtitleManager() {
        ensureSubtitleManager();
        return subtitleManager;
    }

    public final KeyExtensionManager getKeyExtensionManager() {
        return keyExtensionManager;
    }

    public final MP4Manifest getMP4Manifest() {
        return mp4Manifest;
    }

    public final SmoothStreamingManifestParser getStreamProvider() {
        return streamProvider;
    }

    final public List<DRMHeaderInfo> getDRMHeaders() {
        return drmHeaders;
    }

    /**
     * Native players accept clear content here, while other players require protected content. No
     * releaseHandle follows, so the reference taken by initializeContent stays counted, just as
     * for a successful open(). openContent(false) produces no URL, so nonnative players skip
     * nativeSetContent.
     */
    public final void reloadContent() {
        // Check if the headers are still valid and reload them if necessary
        initializeContent(!PlayerType.isSupportedPlayer(playerType));
        // Reload the content (will take the valid headers if re-initialized by #initializeContent)
        openContent(false);
    }

    /**
     * This needs a native player that is already prepared.
     */
    public final void setTrackIndex(int qualityLevel) {
        nativePlayer.onQualityChanged(qualityLevel);
    }

    /**
     * qosReporter must have been set through setQosReporter before any bitrate switch or fragment
     * is reported, because it is used without a check. The listener call is posted to the main
     * looper and runs after this method returns.
     */
    public final void reportBitrateSwitch(final int bitrate, final int qualityLevel) {
        int currentPosition = currentPlaybackPosition();

        BitrateSwitchEvent bitrateSwitchEvent = new BitrateSwitchEvent(sessionId, contentUri,
                new QOSInfo.BitrateSwitch(bitrate, qualityLevel, currentPosition, System.currentTimeMillis()));

        // Forward the event to the QOS Reported Adapter
        qosReporter.recordEvent(bitrateSwitchEvent);

        //inform the listener
        if (contentListener != null) {
            mainHandler.post(new BitrateSwitchRunnable(this, bitrate, qualityLevel));
        }
    }

    public final void setAgent(DRMAgentImpl agent) {
        this.agent = agent;
    }

    /**
     * Null callbacks are rejected. The set ignores a callback added twice, so each one gets a
     * single onEnd or onReady.
     */
    public final void addListener(PlaybackCallback listener) {
        Checks.checkCondition(listener != null);
        listeners.add(listener);
    }

    public final void setHlsPlaylist(HlsMediaDescriptor hlsPlaylist) {
        this.hlsPlaylist = hlsPlaylist;
    }

    final void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    public final void setQosReporter(QOSManagerImpl qosReporter) {
        this.qosReporter = qosReporter;
    }

    public final void setKeyExtensionManager(KeyExtensionManager keyExtensionManager) {
        this.keyExtensionManager = keyExtensionManager;
    }

    public final void setMP4Manifest(MP4Manifest mp4Manifest) {
        this.mp4Manifest = mp4Manifest;
    }

    public final void setStreamProvider(SmoothStreamingManifestParser streamProvider) {
        this.streamProvider = streamProvider;
    }

    /**
     * The current position and timestamp are written into the caller's fragment object before it
     * is recorded. Every fragment is reported as a CDN download.
     */
    public final void reportMediaFragment(QOSInfo.MediaFragment mediaFragment) {
        DownloadEvent downloadEvent = new DownloadEvent(sessionId, contentUri);
        QOSInfo.MediaFragmentDownload mediaFragmentDownload = new QOSInfo.MediaFragmentDownload();

        mediaFragment.mPosition = currentPlaybackPosition();
        mediaFragment.mTimestamp = System.currentTimeMillis();

        downloadEvent.download = mediaFragmentDownload;
        mediaFragmentDownload.mDownloadClientType = QOSInfo.DownloadClientType.CDN;
        mediaFragmentDownload.mMediaFragment = mediaFragment;

        // Forward the event to the QOS Reported Adapter
        qosReporter.recordEvent(downloadEvent);
    }

    public final void setContentUri(URI contentUri) {
        this.contentUri = contentUri;
    }

    /**
     * This is valid only for HTTP_LIVE_STREAMING content. The flag must be set before the native
     * player is created, because it is passed in only once. It also makes getDRMRights return
     * VALID and triggers key extension cleanup on release.
     */
    public final void setLiveHls(boolean isLiveStream) {
        Checks.checkCondition(drmFormat == DRMContentFormat.HTTP_LIVE_STREAMING);
        liveHls = isLiveStream;
    }

    public final boolean isClosedCaptionsEnabled() {
        return closedCaptionsEnabled;
    }

    /**
     * Every call sets the listener and starts the manager. The listener object is created once and
     * then reused.
     */
    @Override
    public final void addRawSubtitles(DRMContent.FourCC format, String language, byte[] subtitleData, long startTimeMs) {
        ensureSubtitleManager();
        subtitleManager.parseSubtitles(format, language, subtitleData, startTimeMs);
        attachSubtitleListener();
    }

    @Override
    public final void addSubtitles(List<Subtitle> subtitles) {
        ensureSubtitleManager();
        subtitleManager.addSubtitles(subtitles);
        attachSubtitleListener();
    }

    /**
     * Only Smooth Streaming acts on selectors, and other formats return silently. The call is
     * rejected when the content does not offer the selector, or does not offer the value for the
     * given selector, before the option reaches the native player. No handle reference is taken.
     */
    @Override
    public final void applyVideoQualityLevelSelector(String selector, String selectorValue) {

        try {
            switch (drmFormat) {
                case SMOOTH_STREAMING:
                    // In case of native player we will try using nativePlayer
                    prepareNativePlayer();
                    Set<String> availableSelectors = VideoQualityLevelHelper.extractAvailableSelectors(this);
                    if (!availableSelectors.contains(selector)) {
                        throw new DRMAgentException("Not a valid selector: " + selector, DRMError.INVALID_PARAMETER);
                    }
                    Set<String> availableValues = VideoQualityLevelHelper.extractAvailableSelectorValues(this, selector);
                    if (!availableValues.contains(selectorValue)) {
                        throw new DRMAgentException("Not a valid selector value: " + selectorValue, DRMError.INVALID_PARAMETER);
                    }
                    // Forwarding the option to the native player
                    nativePlayer.setOption(selector, selectorValue);
                    break;
                default:
                    // DO NOTHING
            }
        } catch (DRMAgentException agentEx) {
            // not swallowed by the generic exception
            throw agentEx;
        } catch (Exception e) {
            DRMUtilities.logError("DRMContent", "Error while applying video quality level selector: " + e.getMessage(), e);
            throw new DRMAgentException("Error while applying video quality level selector: " + e.getMessage());
        }
    }

    /**
     * This gives back the handle reference taken when the media player was retrieved. mediaPlayer
     * is kept while other references remain, so after several retrievals only the last detach
     * drops it. For clear content the count never moves, and the player is dropped at once.
     * playerLock is held while releaseHandle takes playbackLock.
     */
    public final void detachMediaPlayer() {
        playerLock.lock();
        try {
            releaseHandle();
            // doublecheck, if the handle reference is kept for further playback, we will not remove the mediaPlayer
            if (handleRefCount == 0) {
                mediaPlayer = null;
            }
        } finally {
            playerLock.unlock();
        }
    }

    /**
     * This waits at most 5 seconds for playerLock. It returns 0 if the lock is not acquired, if no
     * player is attached, if the player is not playing, or if the player throws. Callers cannot
     * tell position 0 from an unknown position.
     */
    final int currentPlaybackPosition() {
        int currentPlaybackPosition = 0;
        try {
            // Try to acquire the lock..
            if (playerLock.tryLock(5000, TimeUnit.MILLISECONDS)) {
                try {
                    currentPlaybackPosition = (mediaPlayer != null && mediaPlayer.isPlaying()) ? mediaPlayer.getCurrentPosition() : 0;
                } finally {
                    playerLock.unlock();
                }
            }
        } catch (Exception e) {
            DRMUtilities.logWarning("DRMContent", "Error while retrieving current position: " + e.getMessage(), e);
        }
        return currentPlaybackPosition;
    }

    final void setBufferCount(int bufferCount) {
        this.bufferCount = bufferCount;
    }

    /**
     * This does nothing until a subtitle manager exists. Hiding subtitles also interrupts the
     * subtitle thread.
     */
    public final void setSubtitleVisibility(boolean visible) {
        if (subtitleManager != null) {
            subtitleManager.setClearPending(visible);
            if (!visible) {
                subtitleManager.interruptThread();
            }
        }
    }

    public final boolean isLiveHls() {
        return liveHls;
    }

    /**
     * onEnd runs for every registered callback while playerLock is held. Unlike release(), this
     * keeps the callbacks registered.
     */
    public final void notifyListeners() {
        playerLock.lock();
        try {
            for (PlaybackCallback listener : listeners) {
                listener.onEnd();
            }
        } finally {
            playerLock.unlock();
        }
    }

    final void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    private native int nativeEmbedLicenses(long nativeHandle, String path);

    /** Native API **/
    private native byte[] nativeGenerateLicenseChallenge(long nativeHandle, long drmHandle,
                                                         String customData, int forcePlayReady);

    private native int nativeUninitialize(long nativeHandle, long drmHandle);

    private native int nativeSetContent(long nativeHandle, long drmHandle,
                                        DRMHeaderInfo[] drmHeaders, int format, int scheme, String uri, String sessionId, boolean downloadAndPlay);

    private native String nativeGetMetaData(long nativeHandle, long drmHandle, int metaData);

    private native int nativeGetConstraint(long nativeHandle, long drmHandle, int permission,
                                           DRMContentImpl.DRMConstraint result);

    private native int nativeStartMetering(long nativeHandle, long drmHandle, int inputKeys);

    private native int nativeStopMetering(long nativeHandle, long drmHandle);

    private native long nativeInitialize(long nativeHandle, String path);

    private native long nativeInitializeFromBytes(long nativeHandle, byte[] drmHeader);

    private native int nativeDeleteRights(long nativeHandle, long drmHandle);

    private native void nativeSetHdmiControl(long nativeHandle, int flag);

    private native void nativeValidateState(long nativeHandle, int format, String contentUri,
                                            int player, boolean isLiveHls, boolean isProtected);

    private native int nativeVerifyDownloadFeature(long nativeHandle, int detectedContentFormat);

    /**
     * Releases all the underlying native resources
     */
    private void releaseHandle() {
        // Each call undoes one increment made by initializeContent. Clear content takes no count
        // in either method, so the two stay matched for every scheme. When the count reaches zero
        // the native handles of all headers are freed. The check rejects more releases than
        // initializations.
        if (drmScheme != DRMScheme.CLEARTEXT) {
            acquireLock();
            try {
                handleRefCount--;
                Checks.checkCondition(handleRefCount >= 0);
                if (handleRefCount == 0) {
                    releaseHeaders(drmHeaders);
                }
            } finally {
                playbackLock.unlock();
            }
        }
    }

    /**
     * Convenience method which prepares the nativePlayer.
     * <i>It only performs the setup if necessary.</i>
     * i.e: If nativePlayer is already set up, no actions are taken.
     */
    private void prepareNativePlayer() throws MalformedURLException {

        // The native player is created at most once, until release() sets it back to null, and
        // later calls return immediately. URLMapper entries for the session are dropped before
        // creation. Only HLS receives bufferCount, liveHls and hlsPlaylist, and only Smooth
        // Streaming receives the proxy flag. URI.toURL() fails for relative URIs and unknown
        // schemes.
        acquireLock();
        try {
            if (nativePlayer == null) {
                // Remove any cached entries for the session id
                URLMapper.removeEntries(sessionId);
                // Mapping does not exist, let's start setting it up correctly
                switch (drmFormat) {
                    case HTTP_LIVE_STREAMING:
                        nativePlayer = HlsNativePlayerHelper.create(this, drmHeaders, contentUri.toURL(), sessionId, bufferSize, bufferCount, liveHls, hlsPlaylist);
                        break;
                    case SMOOTH_STREAMING:
                        nativePlayer = SmoothNativePlayer.create(this, drmHeaders, contentUri.toURL(), sessionId, bufferSize, streamProvider, PlayerType.isNotExoPlayer(playerType));
                        break;
                    case MPEG_DASH:
                        nativePlayer = DashNativePlayer.create(this, drmHeaders, contentUri.toURL(), sessionId, bufferSize);
                        break;
                    case PIFF:
                    case CFF:
                        nativePlayer = MP4NativePlayerHelper.create(this, drmHeaders, contentUri.toURL(), sessionId, bufferSize, mp4Manifest);
                        break;
                    default:
                        throw new DRMAgentException("Unsupported DRM content format when using native player: " + drmFormat, DRMError.NOT_SUPPORTED);
                }
            }
        } finally {
            playbackLock.unlock();
        }
    }

    /**
     * Retrieves the proper playback URI.
     *
     * @return A valid playback URI.
     */
    private URI getPlaybackUri() {
        if (DRMUtilities.isDebugEnabled()) {
            new StringBuilder("URI: ").append(contentUri);
            new StringBuilder("Player Type: ").append(playerType);
            new StringBuilder("Using proxy: ").append(PlayerType.isNotExoPlayer(playerType) ? "yes" : "no");
        }
        if (PlayerType.isSupportedPlayer(playerType) && !PlayerType.isNotExoPlayer(playerType)) {
            new StringBuilder("Native player URL: ").append(nativePlayerUri);
        }

        URI resultUri = contentUri;

        // Only proxying players need nativePlayerUri, which openContent(true) sets and release()
        // clears. Calling this before opening, or after release, therefore throws INVALID_STATE.
        if (PlayerType.isSupportedPlayer(playerType) && PlayerType.isNotExoPlayer(playerType)) {
            // Validate nativePlayerUri field
            if (nativePlayerUri == null) {
                throw new DRMAgentException("Native player in use, please use 'open' to prepare for play before retrieving the content URI", DRMError.INVALID_STATE);
            }

            // Default onto the native / external uri
            resultUri = nativePlayerUri;

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB) {
                // Honeycomb 3.0 gets the http scheme rewritten to httplive
                try {
                    resultUri = URI.create(resultUri.toURL().toString().replace("http://", "httplive://"));
                    DRMUtilities.logDebug("DRMContent", "Honeycomb 3.0 detected, rewritten URL: " + resultUri);
                } catch (MalformedURLException e) {
                }
            }
        }

        return resultUri;
    }

    /**
     * Does all the handling for opening content
     */
    private URI openContent(boolean retrieveNativePlayerUrl) {
        DRMUtilities.logDebug("DRMContent", "Opening content");
        if (DRMUtilities.isDetailEnabled()) {
            DRMAgentNativeBridge.printVersionInfo(null);
            DRMUtilities.logDebug("DRMContent", " URI:                              %s", this.contentUri.toString());
            DRMUtilities.logDebug("DRMContent", " Format:                           %s", this.drmFormat.toString());
            DRMUtilities.logDebug("DRMContent", " DRM Scheme:                       %s", this.drmScheme.toString());
            DRMUtilities.logDebug("DRMContent", " Enabled Player:                   %s", playerType);
            DRMUtilities.logDebug("DRMContent", " Video Quality Level(s)");
            DRMUtilities.logDebug("DRMContent", "     Available:                    %s", this.getVideoQualityLevels());
            DRMUtilities.logDebug("DRMContent", "     Selected:                     %s", this.getSelectedVideoQualityLevels());
            DRMUtilities.logDebug("DRMContent", " Audio Track(s):                   %s", this.getAudioTracks());
            DRMUtilities.logDebug("DRMContent", " Subtitle Track(s):                %s", this.getSubtitleTracks());
            DRMUtilities.logDebug("DRMContent", " Download & Play:                  %s/%s", (downloadAndPlay ? "Yes" : "No"), (DRMUtilities.offlineMode ? "Offline" : "Online"));
            if (downloadAndPlay) {
                DRMUtilities.logDebug("DRMContent", "     Video Quality Level:        %s", downloadAndPlayRequest.mVideoQualityLevel);
                DRMUtilities.logDebug("DRMContent", "     Audio Track(s):             %s", downloadAndPlayRequest.mAudioTracks);
                DRMUtilities.logDebug("DRMContent", "     Audio Quality Level:        %s", downloadAndPlayRequest.mAudioQualityLevel);
                DRMUtilities.logDebug("DRMContent", "     Subtitle Track(s):          %s", downloadAndPlayRequest.mSubtitleTracks);

            }
            DRMAgentNativeBridge.printRADInfo();
        }
        acquireLock();
        try {

            // Enum ordinals are passed to native code here, in nativeSetContent and in
            // nativeSetHdmiControl. Reordering DRMContentFormat, PlayerType, DRMScheme or
            // HDMIControl therefore changes what the native layer receives. Metadata and
            // permission values instead add 1 to the ordinal.
            nativeValidateState(agent.getNativeHandle(), drmFormat.ordinal(), contentUri.toString(), playerType.ordinal(), isLive(), isProtected());

            // The download starts on every open with Download & Play enabled and the agent online,
            // including reloadContent. In offline mode no download is started.
            if (downloadAndPlay && !DRMUtilities.offlineMode) {
                DownloadManagerImpl dlManager = (DownloadManagerImpl) agent.getDownloadManager();
                dlManager.startDownload(downloadAndPlayId);
            }

            // Supported players go through the native player. Non-EXOPLAYER players get a proxy,
            // and EXOPLAYER gets contentUri directly. Other players go through nativeSetContent,
            // which is called only when a playback URL is wanted.
            if (PlayerType.isSupportedPlayer(playerType)) {
                prepareNativePlayer();
                // Proxying is only enabled when the player is not ExoPlayer
                this.nativePlayer.setProxyEnabled(PlayerType.isNotExoPlayer(playerType));

                if (retrieveNativePlayerUrl) {
                    nativePlayer.getProxyUrl();
                    // For EXOPLAYER, nativePlayerUri is the original contentUri. For other
                    // supported players it is the proxy root URL. getPlaybackUri returns it only
                    // for proxying players.
                    this.nativePlayerUri = PlayerType.isNotExoPlayer(playerType) ? nativePlayer.getRootUrl().toURI() : contentUri;
                }
            } else {
                //Start the DRM native agent
                if (retrieveNativePlayerUrl) {
                    // nativeSetContent returns a native code that is mapped to a DRMError.
                    // Anything but SUCCESS aborts before the state changes.
                    int drmContentId = nativeSetContent(agent.getNativeHandle(), getNativeHandle(), drmHeaders.toArray(new DRMHeaderInfo[drmHeaders.size()]), this.drmFormat.ordinal(), this.drmScheme.ordinal(), this.contentUri.toString(), sessionId.toString(), downloadAndPlay);
                    DRMError drmError = NativeErrorCode.toDRMError(drmContentId);

                    if (drmError != DRMError.SUCCESS) {
                        switch (drmError) {
                            case PLAYER_VERIFICATION_FAILED:
                                throw new DRMAgentException("Player verification failed", drmError);
                            case NOT_SUPPORTED:
                                throw new DRMAgentException("Feature not supported", drmError);
                            case RAD_PARSE_ERROR:
                                throw new DRMAgentException("Error parsing RAD", drmError);
                            default: // Throw existing error
                                int lastError = DRMAgentNativeBridge.getLastError();
                                throw new DRMAgentException("Error while initializing player: " + drmContentId + "("
                                        + lastError + ")", drmError);
                        }
                    }
                }
            }

            // By default make content go to OPEN state
            // In case of Download&Play request, put content in OPEN_AND_DOWNLOADING state if it was opened for playback,
            // otherwise put in DOWNLOADING state.
            this.state = downloadAndPlay
                    ? (retrieveNativePlayerUrl ? DRMContentState.OPEN_AND_DOWNLOADING : DRMContentState.DOWNLOADING)
                    : DRMContentState.OPEN;

            // The state set above is OPEN without Download & Play. With Download & Play it is
            // OPEN_AND_DOWNLOADING when opened for playback and DOWNLOADING when no URL was
            // requested, as in reloadContent.
            return retrieveNativePlayerUrl ? getPlaybackUri() : null;
        } catch (NativeLayerException nativeException) {
            // NativeLayerException is caught first so that its own DRMError survives. A
            // DRMAgentException passes through unchanged, and anything else becomes
            // UNEXPECTED_CONTENT_ERROR.
            throw new DRMAgentException("Error occurred while opening content", nativeException.getDRMError());
        } catch (DRMAgentException agentException) {
            // Rethrow native exception
            throw agentException;
        } catch (Exception e) {
            throw new DRMAgentException("Error while opening content: " + e.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR, e);
        } finally {
            playbackLock.unlock();
        }
    }

    /**
     * Binds the given content to a given native pointer.
     */
    private void bindHeader(final DRMHeaderInfo drmHeader, long dsHeader) {
        // The code treats 0 and -1 as a failed native initialization. Every constructor requires
        // drmScheme to be non-null and nothing reassigns it, so a last error of -13 throws here
        // like any other code, and no failed handle is ever bound.
        if (dsHeader == 0 || dsHeader == -1) {
            DRMUtilities.logError("DRMContent", "Could not initialize content (error " + dsHeader + ")");
            int lastError = DRMAgentNativeBridge.getLastError();
            switch (lastError) {
                case -13:
                    if (drmScheme != null) {
                        throw new DRMAgentException("Cannot initialize the content because the input file is not DRM protected");
                    }
                    break;
                default:
                    throw new DRMAgentException("Could not open content: " + lastError);
            }
        }

        // Bind the handle to the metadata
        drmHeader.bind(dsHeader);

        //Retrieve content ID
        String contentIDString = nativeGetMetaData(agent.getNativeHandle(), dsHeader, DRMMetaData.CONTENT_ID.ordinal() + 1);

        //We cannot assume our metadata has the key identifier set.
        //In this case the identifier is retrieved and saved inside the metadata object.
        if (drmHeader.keyId == null) {
            DRMUtilities.logDebug("DRMContent", "Setting up key identifier from recently loaded header: %s", contentIDString);
            drmHeader.keyId = contentIDString;
        } else {
            // There was a key id known, let's evaluate if the keyIds match (should be..)
            DRMUtilities.logDebug("DRMContent", "Key identifier is already set, evaluating for differences");
            // A mismatch is only logged. The header keeps its original keyId, and that is the
            // value initializeContent and releaseHeaders group shared handles by.
            if (!drmHeader.keyId.equals(contentIDString)) {
                DRMUtilities.logWarning("DRMContent", "Key identifier in header does not match key identifier retrieved: %s != %s", drmHeader.keyId, contentIDString);
            }
        }

        Object[] args = new Object[1];

        args[0] = drmHeader.getNativeHandlePointer();
    }

    /**
     * Opens a native handle for the content path and binds it to the given header.
     *
     * @param header         the header to bind
     * @param registerHeader whether to add the header to the list of headers
     */
    private void initializeHeader(final DRMHeaderInfo header, final boolean registerHeader) {
        // The native handle is opened from a file path, so contentUri must carry a path unless a
        // protected header file replaces it.
        String drmImplKey = contentUri.getPath();

        // In case of PlayReady ASF, the drmImplKey needs to be the path to the protectedHeaderFile
        if (protectedHeaderFile != null) {
            drmImplKey = protectedHeaderFile.getPath();
        }

        Object[] pathArgs = new Object[1];
        pathArgs[0] = drmImplKey;

        // Increment the handle counter, nativeInitialize opens a native handle
        int handleId = nativeHandleCounter.incrementAndGet();

        Object[] args = new Object[1];
        args[0] = handleId;

        bindHeader(header, nativeInitialize(agent.getNativeHandle(), drmImplKey));

        // Now if requested, also add this header to the list of available headers
        if (registerHeader) {
            drmHeaders.add(header);
        }
    }

    /**
     * Initializes this DRMContent object and prepares it for playback
     *
     * @param failIfClear indicates whether to thrown a {@link DRMAgentException} if the content is
     *                    considered to be in clear text
     */
    private void initializeContent(final boolean failIfClear) {
        if (DRMScheme.CLEARTEXT == drmScheme) {
            // We are not dealing with a DRM protected file..
            if (failIfClear) {
                throw new DRMAgentException("Content is not DRM protected, operation is not supported", DRMError.INVALID_STATE);
            }
        } else {
            acquireLock();
            try {
                // Headers that are already bound are left as they are, so calling
                // initializeContent again only raises handleRefCount.
                if (drmHeaders.size() > 0) {
                    for (final DRMHeaderInfo drmHeader : drmHeaders) {
                        if (!drmHeader.isBound()) {
                            switch (drmFormat) {
                                // initializeHeader opens from the protected header file path when
                                // one is set, and from the content URI path otherwise. This header
                                // is already in the list, so it is not added again.
                                case PLAYREADY_ASF:
                                    // PlayReady ASF files are backed by a protectedHeaderFile
                                    initializeHeader(drmHeader, false);
                                    break;
                                default:
                                    // Headers with the same key id share one native handle. A
                                    // later header reuses the handle already bound by an earlier
                                    // one with that key id, and the shared handle is not counted
                                    // again. releaseHeaders depends on this: it unbinds the whole
                                    // key id group and then frees the handle once.
                                    List<DRMHeaderInfo> headers = drmHeaders;
                                    //Prefer to reuse an already initialized handle first..
                                    String keyId = drmHeader.keyId;
                                    long dsHeader = 0;

                                    //Find the first bound handle
                                    if (keyId != null) {
                                        for (final DRMHeaderInfo info : headers) {
                                            if (keyId.equals(info.keyId) && info.isBound()) {
                                                DRMUtilities.logDebug("DRMContent", "Found bound handle for %s - 0x%x", keyId, info.getNativeHandlePointer());
                                                dsHeader = info.getNativeHandlePointer();
                                                break;
                                            }
                                        }
                                    }
                                    // Zero means no bound header with this key id was found,
                                    // either because keyId is null or because none has been bound
                                    // yet. A null keyId is filled in by bindHeader from the
                                    // content ID, so later headers can reuse the handle.
                                    if (dsHeader == 0) {
                                        // nativeHandleCounter counts open native handles across
                                        // all instances. It goes up once for each handle opened by
                                        // nativeInitialize or nativeInitializeFromBytes and down
                                        // once for each nativeUninitialize in releaseHeaders.
                                        int handleId = nativeHandleCounter.incrementAndGet();
                                        Object[] args = new Object[1];

                                        args[0] = handleId;

                                        byte[] headerData = drmHeader.headerData;
                                        dsHeader = nativeInitializeFromBytes(agent.getNativeHandle(), headerData);
                                    }

                                    bindHeader(drmHeader, dsHeader);
                                    break;
                            }
                        } else {
                            Object[] args = new Object[1];

                            args[0] = drmHeader.getNativeHandlePointer();
                        }
                    }
                } else {
                    // An empty list gets one fresh header, opened from the content path and
                    // registered in drmHeaders.
                    initializeHeader(new DRMHeaderInfo(), true);
                }
                // Increase handleRefCount (#releaseHandle will decrease this by 1!)
                handleRefCount++;
                DRMUtilities.logDebug("DRMContent", "Content initialized");

                state = DRMContentState.INITIALIZED;
            } finally {
                playbackLock.unlock();
            }
        }
    }

    private void releaseHeaders(List<DRMHeaderInfo> headers) {
        // The inner loop unbinds every header with this key id, so later iterations for the same
        // key id find isBound() false and do not free the shared handle a second time. Headers
        // with a null keyId form one group together.
        for (final DRMHeaderInfo drmHeader : headers) {
            if (drmHeader.isBound()) {
                final Object[] args = new Object[3];

                args[0] = drmHeader.keyId;
                args[1] = drmHeader.trackId;
                args[2] = drmHeader.getNativeHandlePointer();

                long dsHandle = drmHeader.getNativeHandlePointer();
                final String keyId = drmHeader.keyId;
                //Unbind all headers associated to that key id, they share the same handle.
                for (final DRMHeaderInfo info : headers) {
                    if (keyId == null ? info.keyId == null : keyId.equals(info.keyId)) {
                        info.unbind();
                    }
                }
                // Release the handle
                int handleId = nativeHandleCounter.decrementAndGet();

                Object[] handleArgs = new Object[1];

                handleArgs[0] = handleId;

                nativeUninitialize(agent.getNativeHandle(), dsHandle);
            } else {
                final Object[] args = new Object[2];

                args[0] = drmHeader.keyId;
                args[1] = drmHeader.trackId;
            }
        }
    }

    private void ensureSubtitleManager() {
        if (subtitleManager == null)
            subtitleManager = new SubtitleManager();
    }

    private void attachSubtitleListener() {
        if (subtitleListener == null)
            subtitleListener = new PlayerEventAdapter(this);
        subtitleManager.setCallback(subtitleListener);
        subtitleManager.start();
    }

    /**
     * Used internally to acquire the playbackLock, waiting at most 30 seconds.
     */
    private static void acquireLock() {
        // playbackLock is static and fair, so every DRMContentImpl in the process queues on this
        // one lock in arrival order. Waiting longer than 30 seconds, or being interrupted, becomes
        // a DRMAgentException with INVALID_STATE. Each successful call must be paired with
        // playbackLock.unlock() in a finally block. The lock is reentrant, so a method that
        // already holds it may call initializeContent, prepareNativePlayer or releaseHandle, which
        // take it again and raise the hold count.
        try {
            if (playbackLock.tryLock(30000, TimeUnit.MILLISECONDS)) {
                return;
            }

            throw new DRMAgentException("Could not acquire lock after 30 seconds of waiting", DRMError.INVALID_STATE);
        } catch (final InterruptedException interruptedException) {
            DRMUtilities.logError("DRMContent", "Error while getting lock!", interruptedException);

            throw new DRMAgentException("Error while acquiring lock, interrupted", DRMError.INVALID_STATE);
        }
    }

    /******************************************************
     * PUBLIC API
     ******************************************************/
    protected int bufferCount = 1;

    /**
     * Defines the current active mediaPlayer.
     */
    DelegatingMediaPlayer mediaPlayer;

    /**
     * The content session store, allocates memory only when
     * the {@link #getDRMContentSessionStore()} method is called.
     */
    private Map<String, Object> sessionStore;

    /**
     * Provides access to subtitle parsing and display.
     */
    private SubtitleManager subtitleManager;

    /**
     * A reference to the listener for events that change subtitle state.
     */
    private SubtitleManager.PlaybackListener subtitleListener;

    /**
     * A flag tracking whether we closed captions are enabled.
     * Defaults to false.
     */
    private boolean closedCaptionsEnabled;

    /**
     * Whether Download & Play is enabled for this content.
     */
    private boolean downloadAndPlay;

    /**
     * This always returns true. The cache key comes from contentUri, so after setContentUri,
     * entries stored under the previous URI are not touched.
     */
    @Override
    public final boolean clearCachedData() {
        if (hlsPlaylist != null) {
            hlsPlaylist.prefetch();
        }
        if (streamProvider != null) {
            streamProvider.clearCache();
        }
        if (mp4Manifest != null) {
            mp4Manifest.clearCachedData();
        }
        CacheManager.deleteItem(CacheManager.keyFor(contentUri.toString()));
        return true;
    }

    @Override
    public final void deleteRights() {
        // Rights are deleted through each header's bound handle, so every key of multi-key content
        // is covered. Headers that share a key id pass the same handle more than once.
        initializeContent(true);
        try {
            for (DRMHeaderInfo drmHeader : drmHeaders) {
                nativeDeleteRights(agent.getNativeHandle(), drmHeader.getNativeHandlePointer());
            }
            cachedRights = null;
        } finally {
            releaseHandle();
        }
    }

    @Override
    public final void embedLicenses() {
        if ("http".equals(contentUri.getScheme()) || "https".equals(contentUri.getScheme())) {
            throw new DRMAgentException("Licenses can only be embedded in files located on a local filesystem", DRMError.INVALID_STATE);
        }
        switch (drmFormat) {
            case PIFF:
            case CFF:
            case PLAYREADY_ENVELOPE:
                try {
                    switch (state) {
                        case OPEN:
                        case OPEN_AND_DOWNLOADING:
                        case DOWNLOADING:
                            throw new DRMAgentException("Licenses can only be embedded in files that are not being used for playback or downloading", DRMError.INVALID_STATE);
                        default:
                            // release() frees the native handles and player state for the file
                            // before the native layer rewrites it. The state is then RELEASED
                            // until initializeContent below sets INITIALIZED.
                            release();
                            int result = nativeEmbedLicenses(agent.getNativeHandle(), contentUri.getPath());
                            if (result != 0) {
                                int lastError = DRMAgentNativeBridge.getLastError();
                                throw new DRMAgentException("Error occurred while embedding licenses: " + result + "(" + lastError + ")", DRMError.IO_ERROR);
                            }
                            // Reload the manifest and headers of MP4 based content
                            switch (drmFormat) {
                                case PIFF:
                                case CFF:
                                    // The file has changed, so the PIFF/CFF manifest and its
                                    // header list are rebuilt. The proxy flags follow
                                    // DRMUtilities.getPlayerType(), not this content's
                                    // playerType.
                                    mp4Manifest = MP4NativeBridge.createManifest(contentUri, drmFormat, DRMUtilities.useInMemoryMediaCache,
                                            DRMUtilities.getPlayerType() != PlayerType.EXOPLAYER ? MP4NativeBridge.minimumFragmentLength : 0);
                                    drmHeaders = mp4Manifest.getDRMHeaderInfos();
                                    break;
                                default:
                                    break;
                            }
                            // The new headers are bound and the reference is given back at once,
                            // so headers that cannot be opened fail here.
                            initializeContent(false);
                            releaseHandle();
                            return;
                    }
                } catch (DRMAgentException agentEx) {
                    // not swallowed by the generic exception
                    throw agentEx;
                } catch (Exception e) {
                    DRMUtilities.logError("DRMContent", "Error while embedding license: " + e.getMessage(), e);
                    throw new DRMAgentException("Error while embedding license: " + e.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR, e);
                }
            // This is reached only for formats not listed above. The listed cases always return or
            // throw before this point.
            default:
                throw new DRMAgentException("Licenses can only be embedded in PIFF/CFF or PlayReady Envelope files", DRMError.INVALID_STATE);
        }
    }

    @Override
    public final void enableCloseCaptions() {
        closedCaptionsEnabled = true;
    }

    /**
     * Checks run before any handle is taken, in this order: repeated call, player type, the native
     * feature check, format for the player kind, live streams, local URIs.
     * getDownloadAndPlayRequest later returns the caller's own object. The normalized copy built
     * below goes only to the download manager.
     */
    @Override
    public final UUID enableDownloadAndPlay(DRMContent.DownloadAndPlayRequest downloadAndPlayRequest) {
        DRMUtilities.requireNonNull("downloadAndPlayRequest", downloadAndPlayRequest);
        if (downloadAndPlay) {
            throw new DRMAgentException("'Download & Play' is already initialized for this content", DRMError.INVALID_STATE);
        }
        PlayerType[] supportedPlayers = {PlayerType.ANDROID_NATIVE, PlayerType.NXP_LIFEVIBES, PlayerType.NEXPLAYER, PlayerType.EXOPLAYER};
        boolean playerSupported = false;
        for (PlayerType supportedPlayer : supportedPlayers) {
            if (supportedPlayer == playerType) {
                playerSupported = true;
                break;
            }
        }
        if (!playerSupported) {
            throw new DRMAgentException("Player does not support this mode (" + playerType + ")", DRMError.NOT_SUPPORTED);
        }

        nativeVerifyDownloadFeature(agent.getNativeHandle(), drmFormat.ordinal());
        if (PlayerType.isSupportedPlayer(playerType)) {
            switch (drmFormat) {
                case HTTP_LIVE_STREAMING:
                case SMOOTH_STREAMING:
                case PIFF:
                case CFF:
                    break;
                default:
                    throw new DRMAgentException("Unsupported DRM content format: " + drmFormat, DRMError.NOT_SUPPORTED);
            }
        } else {
            switch (drmFormat) {
                case HTTP_LIVE_STREAMING:
                case SMOOTH_STREAMING:
                    break;
                default:
                    throw new DRMAgentException("Unsupported DRM content format: " + drmFormat, DRMError.NOT_SUPPORTED);
            }
        }
        switch (drmFormat) {
            case HTTP_LIVE_STREAMING:
            case SMOOTH_STREAMING:
                if (isLive()) {
                    throw new DRMAgentException("'Download & Play' is not supported for live streams", DRMError.NOT_SUPPORTED);
                }
                break;
            case PIFF:
            case CFF:
                break;
            default:
                throw new DRMAgentException("'Download & Play' is only supported for HTTP_LIVE_STREAMING, SMOOTH_STREAMING and progressively downloaded PIFF/CFF content",
                        DRMError.NOT_SUPPORTED);
        }
        if (!DRMUtilities.isHttpUri(contentUri)) {
            throw new DRMAgentException("'Download & Play' is not supported for local streams", DRMError.NOT_SUPPORTED);
        }
        initializeContent(false);
        try {
            // Build the effective request from the requested one
            DRMContent.DownloadAndPlayRequest request = new DRMContent.DownloadAndPlayRequest();
            request.mAudioQualityLevel = downloadAndPlayRequest.mAudioQualityLevel;
            List<DRMContent.AudioTrack> audioTracks = new ArrayList<DRMContent.AudioTrack>();
            // Audio tracks are normalized. An empty list means the currently selected track. A
            // lone DEFAULT_AUDIO_TRACK means the first available track. A lone SINGLE_AUDIO_TRACK
            // is kept as is. Any other list is copied unchanged.
            if (downloadAndPlayRequest.mAudioTracks.isEmpty()) {
                audioTracks.add(getAudioTrack());
            } else if (downloadAndPlayRequest.mAudioTracks.size() == 1
                    && downloadAndPlayRequest.mAudioTracks.get(0).equals(DEFAULT_AUDIO_TRACK)) {
                audioTracks.add(getAudioTracks().get(0));
            } else if (downloadAndPlayRequest.mAudioTracks.size() == 1
                    && downloadAndPlayRequest.mAudioTracks.get(0).equals(SINGLE_AUDIO_TRACK)) {
                audioTracks.add(downloadAndPlayRequest.mAudioTracks.get(0));
            } else {
                audioTracks.addAll(downloadAndPlayRequest.mAudioTracks);
            }
            request.mAudioTracks = audioTracks;
            request.mVideoQualityLevel = downloadAndPlayRequest.mVideoQualityLevel;
            request.mSubtitleTracks = downloadAndPlayRequest.mSubtitleTracks;
            // Only the adaptive formats pick a single video level. For PIFF/CFF the request keeps
            // the caller's level untouched.
            if (getDRMContentFormat() == DRMContentFormat.SMOOTH_STREAMING
                    || getDRMContentFormat() == DRMContentFormat.HTTP_LIVE_STREAMING) {
                List<DRMContent.VideoQualityLevel> availableVideoQualityLevels = getVideoQualityLevels();
                DRMContent.VideoQualityLevel videoQualityLevel = request.mVideoQualityLevel;
                // null and SINGLE_VIDEO_QUALITY_LEVEL both mean the first loaded level. AUDIO_ONLY
                // is accepted for Smooth Streaming and rejected for HLS. Any other level must
                // match one of the available levels.
                if (videoQualityLevel != null
                        && !VideoQualityLevelHelper.isSameVideoQualityLevel(videoQualityLevel, SINGLE_VIDEO_QUALITY_LEVEL)) {
                    if (!VideoQualityLevelHelper.isSameVideoQualityLevel(videoQualityLevel, AUDIO_ONLY_VIDEO_QUALITY_LEVEL)) {
                        boolean found = false;
                        for (DRMContent.VideoQualityLevel availableVideoQualityLevel : availableVideoQualityLevels) {
                            if (VideoQualityLevelHelper.isSameVideoQualityLevel(availableVideoQualityLevel, videoQualityLevel)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            throw new DRMAgentException("Requested video quality level is not a valid quality level for the content",
                                    DRMError.INVALID_PARAMETER);
                        }
                    } else if (drmFormat == DRMContentFormat.HTTP_LIVE_STREAMING) {
                        throw new DRMAgentException("Can not request the audio-only track for HTTP Live Streaming",
                                DRMError.INVALID_PARAMETER);
                    }
                } else {
                    // Fall back onto the first available video quality level
                    List<DRMContent.VideoQualityLevel> defaultVideoQualityLevels = getVideoQualityLevels();
                    if (defaultVideoQualityLevels.isEmpty()) {
                        videoQualityLevel = null;
                    } else {
                        videoQualityLevel = defaultVideoQualityLevels.get(0);
                    }
                    if (videoQualityLevel == null) {
                        DRMUtilities.logDebug("DRMContent", "No default videoQualityLevel found.");
                    } else {
                        DRMUtilities.logDebug("DRMContent", "Using the default videoQualityLevel %d.", Integer.valueOf(videoQualityLevel.mBitRate));
                    }
                }
                request.mVideoQualityLevel = videoQualityLevel;
                // With data already cached, the request must match it. The video level must equal
                // the cached one unless audio-only is requested. Every cached audio track name
                // must appear among the requested tracks, while requested tracks that were never
                // cached are allowed.
                if (hasCachedData()) {
                    // The request must match what has already been cached
                    DRMCacheInfo drmCacheInfo = getDRMCacheInfo();
                    DRMContent.VideoQualityLevel cachedVideoQualityLevel = drmCacheInfo.getCachedVideoQualityLevel();
                    DRMUtilities.logDebug("DRMContent",
                            "Cached data found: video quality level: %s audio tracks: %s subtitle tracks: %s",
                            cachedVideoQualityLevel, drmCacheInfo.getCachedAudioTracks(),
                            drmCacheInfo.getCachedSubtitleTracks());
                    if (!VideoQualityLevelHelper.isSameVideoQualityLevel(cachedVideoQualityLevel, videoQualityLevel)
                            && !VideoQualityLevelHelper.isSameVideoQualityLevel(videoQualityLevel, AUDIO_ONLY_VIDEO_QUALITY_LEVEL)) {
                        throw new DRMAgentException("The requested video quality level "
                                + videoQualityLevel.mBitRate
                                + " does not match the cached data video quality level "
                                + cachedVideoQualityLevel.mBitRate
                                + ". Please remove the cached files and restart the download",
                                DRMError.CONTENT_DOWNLOAD_PLAY_BITRATE_MISMATCH);
                    }
                    for (DRMContent.AudioTrack cachedAudioTrack : drmCacheInfo.getCachedAudioTracks()) {
                        boolean found = false;
                        for (DRMContent.AudioTrack requestedAudioTrack : request.mAudioTracks) {
                            if (requestedAudioTrack.mName.equals(cachedAudioTrack.mName)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            throw new DRMAgentException("One of the requested audio tracks does not match any of the the cached data audio tracks.  Please remove the cached files and restart the download.",
                                    DRMError.CONTENT_DOWNLOAD_PLAY_AUDIO_TRACK_NAME_MISMATCH);
                        }
                    }
                }
                if (videoQualityLevel == null) {
                    DRMUtilities.logError("DRMContent", "Could not enable Download & Play: no video quality level found.");
                    throw new DRMAgentException("Could not enable Download & Play: no video quality level found.",
                            DRMError.MEDIA_NO_STREAMS_AVAILABLE);
                }
                DRMUtilities.logDebug("DRMContent", "Enabling Download & Play with video quality level %d.",
                        Integer.valueOf(videoQualityLevel.mBitRate));
                // This pins playback to the single chosen level, so it uses the same level as the
                // download request.
                setVideoQualityLevels(Arrays.asList(videoQualityLevel));
            }
            try {
                downloadAndPlay = true;
                prepareNativePlayer();
                nativePlayer.getProxyUrl();
                // In offline mode nothing is registered, so the returned identifier is null.
                if (!DRMUtilities.offlineMode) {
                    downloadAndPlayId = ((DownloadManagerImpl) agent.getDownloadManager())
                            .prepareDownload(request, this, new DownloadEventForwarder(this));
                }
                this.downloadAndPlayRequest = downloadAndPlayRequest;
            } catch (DRMAgentException agentEx) {
                // not swallowed by the generic exception
                throw agentEx;
            } catch (Exception e) {
                throw new DRMAgentException("Error setting up content " + e.getMessage(), e);
            }
            return downloadAndPlayId;
        } finally {
            releaseHandle();
        }
    }

    /**
     * Equality and hashCode use format, scheme, content URI and session id. setContentUri and
     * setSessionID change both, so an instance must not be changed while it is stored in a
     * hash-based collection.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DRMContentImpl)) return false;

        DRMContentImpl that = (DRMContentImpl) o;

        if (drmFormat != that.drmFormat) return false;
        if (drmScheme != that.drmScheme) return false;
        if (sessionId != null ? !sessionId.equals(that.sessionId) : that.sessionId != null)
            return false;
        return !(contentUri != null ? !contentUri.equals(that.contentUri) : that.contentUri != null);

    }

    @Override
    public final int hashCode() {
        int result = drmFormat != null ? drmFormat.hashCode() : 0;
        result = 31 * result + (drmScheme != null ? drmScheme.hashCode() : 0);
        result = 31 * result + (contentUri != null ? contentUri.hashCode() : 0);
        result = 31 * result + (sessionId != null ? sessionId.hashCode() : 0);
        return result;
    }

    /**
     * Like the other track and level getters, this takes a handle reference, prepares the native
     * player for the adaptive and MP4 formats, and gives the reference back in finally.
     * PLAYREADY_ASF and unknown formats get fixed defaults without touching the native player.
     */
    @Override
    public final DRMContent.AudioQualityLevel getAudioQualityLevel() {
        initializeContent(false);
        try {
            switch (drmFormat) {
                case HTTP_LIVE_STREAMING:
                case SMOOTH_STREAMING:
                case PIFF:
                case CFF:
                case MPEG_DASH:
                    // Initialize the nativePlayer
                    prepareNativePlayer();
                    return nativePlayer.getAudioQualityLevel();
                case PLAYREADY_ASF:
                default:
                    return DEFAULT_AUDIO_QUALITY_LEVEL;
            }
        } catch (DRMAgentException agentEx) {
            // not swallowed by the generic exception
            throw agentEx;
        } catch (Exception e) {
            DRMUtilities.logError("DRMContent", "Error while retrieving audio quality level: " + e.getMessage(), e);
            throw new DRMAgentException("Error while retrieving audio quality level: " + e.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR, e);
        } finally {
            releaseHandle();
        }
    }

    @Override
    public final DRMContent.AudioTrack getAudioTrack() {
        initializeContent(false);

        try {
            switch (drmFormat) {
                case HTTP_LIVE_STREAMING:
                case SMOOTH_STREAMING:
                case PIFF:
                case CFF:
                case MPEG_DASH:
                    // Initialize the nativePlayer
                    prepareNativePlayer();
                    return nativePlayer.getAudioTrack();
                case PLAYREADY_ASF:
                default:
                    return DEFAULT_AUDIO_TRACK;
            }
        } catch (DRMAgentException agentEx) {
            // not swallowed by the generic exception
            throw agentEx;
        } catch (Exception e) {
            DRMUtilities.logError("DRMContent", "Error while setting up audio track: " + e.getMessage(), e);
            throw new DRMAgentException("Error while setting up audio track: " + e.getMessage(), e);
        } finally {
            releaseHandle();
        }
    }

    /**
     * Native formats return a fresh ArrayList that the caller may modify. The default branch
     * returns a fixed-size Arrays.asList list.
     */
    @Override
    public final List<DRMContent.AudioTrack> getAudioTracks() {
        initializeContent(false);

        try {
            switch (drmFormat) {
                case HTTP_LIVE_STREAMING:
                case SMOOTH_STREAMING:
                case PIFF:
                case CFF:
                case MPEG_DASH:
                    // Initialize the player so we can retrieve the audio tracks using the nativePlayer
                    prepareNativePlayer();

                    return new ArrayList<DRMContent.AudioTrack>(nativePlayer.getAudioTracks());

                case PLAYREADY_ASF:
                default:
                    return Arrays.asList(SINGLE_AUDIO_TRACK);
            }
        } catch (DRMAgentException agentEx) {
            // not swallowed by the generic exception
            throw agentEx;
        } catch (Exception e) {
            DRMUtilities.logError("DRMContent", "Error while retrieving audio tracks: " + e.getMessage(), e);
            throw new DRMAgentException("Error while retrieving audio tracks: " + e.getMessage(), DRMError.UNEXPECTED_CONTENT_ERROR, e);
        } finally {
            releaseHandle();
        }
    }

    @Override
    public final DRMRights getCachedDRMRights() {
        // cachedRights is filled only by getDRMRights and cleared by deleteRights, so the first
        // call here always queries the native layer.
        if (cachedRights == null) {
            // Evaluate the rights Status
            return getDRMRights();
        } else {
            return cachedRights;
        }
    }

    @Override
    public final String getContentType() {
        initializeContent(true);
        try {
            return nativeGetMetaData(agent.getNativeHandle(), getNativeHandle(), DRMMetaData.CONTENT_TYPE.ordinal() + 1);
        } finally {
            releaseHandle();
        }
    }

    /**
     * This returns null when nothing is cached under the key derived from contentUri.
     */
    @Override
    public final DRMCacheInfo getDRMCacheInfo() {
        String cacheKey = CacheManager.keyFor(this.contentUri.toString());
        if (!CacheManager.containsItem(cacheKey))
            return null;
        return CacheManager.getCacheInfo(cacheKey);
    }

    @Override
    public final DRMContentFormat getDRMContentFormat() {
        return drmFormat;
    }

    @Override
    public final DRMContentListener getDRMContentListener() {
        return contentListener;
    }

    /**
     * The map is created on the first call and reused afterwards. release() leaves it in place.
     */
    @Override
    public final Map<String, Object> getDRMContentSessionStore() {
        if (sessionStore == null) {
            sessionStore = new HashMap<String, Object>();
        }
        return sessionStore;
    }

    @Override
    public final DRMContentState getDRMContentState() {
        return state;
    }

    @Override
    public final DRMRights getDRMRights() {
        DRMRights.DRMRightsType drmRightsType;
        DRMContentImpl.DRMConstraint constraint;
        Date startDate = null;
        Date endDate = null;
        // This throws INVALID_STATE for CLEARTEXT content.
        initializeContent(true);
        try {
            DRMAgentNativeBridge.systemShakedown();
            // Exceptional case for HLS only.. if it is a live stream rights are simply always valid and returned as such.
            if (drmFormat == DRMContentFormat.HTTP_LIVE_STREAMING && liveHls) {
                // Rights are always valid for Live HLS
                return new DRMRights(DRMRights.DRMRightsType.VALID);
            } else {

                //By default we will assume the rights to be valid
                drmRightsType = DRMRights.DRMRightsType.VALID;

                // Check if we are dealing with DRM content
                if (DRMScheme.CLEARTEXT != drmScheme) {
                    new StringBuilder("Retrieving DRM rights status for: ").append(contentUri);
                    // Retrieve the PLAY constraint, 1 is added to the ordinal value for the native layer
                    constraint = new DRMContentImpl.DRMConstraint();
                    final int applicationEnum = DRMPermission.PLAY.ordinal() + 1;
                    // -1 means the native layer returned no PLAY constraint, and the rights are
                    // then reported as UNKNOWN.
                    if (nativeGetConstraint(agent.getNativeHandle(), getNativeHandle(), applicationEnum, constraint) == -1) {
                        constraint = null;
                    } else {
                        constraint.setRightsStatus();
                    }
                    // A date of -1 means no bound, and the resulting DRMRights then carries null
                    // for it.
                    if (constraint != null) {
                        drmRightsType = constraint.rightsStatus;
                        new StringBuilder("Rights Status: ").append(drmRightsType);
                        // Retrieve the startTime
                        if (constraint.startDate != -1) {
                            // A valid start epoch..
                            startDate = new Date(constraint.startDate);
                        }
                        // Retrieve the endTime
                        if (constraint.endDate != -1) {
                            // A valid end epoch..
                            endDate = new Date(constraint.endDate);
                        }
                    } else {
                        DRMUtilities.logError("DRMContent", "Failed to retrieve rights status!");
                        drmRightsType = DRMRights.DRMRightsType.UNKNOWN;
                    }
                }

                // Only this path updates cachedRights. The live HLS answer above is returned
                // without being stored.
                cachedRights = new DRMRights(drmRightsType, startDate, endDate);

                return cachedRights;
            }
        } finally {
            releaseHandle();
        }
    }

    @Override
    public final DRMScheme getDRMScheme() {
        return drmScheme;
    }

    @Override
    public final UUID getDownloadAndPlayIdentifier() {
        return downloadAndPlayId;
    }

    @Override
    public final DownloadManager.DownloadEventListener getDownloadEventListener() {
        return downloadEventListener;
    }

    @Override
    public final String getMetaData(final DRMMetaData drmMetaData) {

        initializeContent(true);

        try {
            // For headerless CFF content, the silent web initiator URL is read from the MP4
            // manifest, not from the native header. isHeaderless takes and returns its own
            // reference.
            if (drmFormat == DRMContentFormat.CFF && drmMetaData.equals(DRMMetaData.WEB_INITIATOR_URL_SILENT) && isHeaderless()) {
                return mp4Manifest.getLicenseAcquisitionLocationBaseURL().toString();
            } else {
                return nativeGetMetaData(agent.getNativeHandle(), getNativeHandle(), drmMetaData.ordinal() + 1);
            }
        } finally {
            releaseHandle();
        }
    }

    @Override
    public final URI getOriginalContentURI() {
        return contentUri;
    }

    @Override
    public final List<DRMContent.VideoQualityLevel> getSelectedVideoQualityLevels() {
        initializeContent(false);

        try {
            switch (drmFormat) {
                case HTTP_LIVE_STREAMING:
                case SMOOTH_STREAMING:
                case PIFF:
                case CFF:
                case MPEG_DASH:
                    // Initialize player so we can retrieve the currently selected quality levels
                    prepareNativePlayer();

                    return new ArrayList<DRMContent.VideoQualityLevel>(nativePlayer.getVideoQualityLevels());

                case PLAYREADY_ASF:
                default:
                    return Collections.emptyList();
            }

        } catch (DRMAgentException agentEx) {
            // not swallowed by the generic exception
            throw agentEx;
        } catch (Exception e) {
            DRMUtilities.logError("DRMContent", "Error while retrieving video quality levels: " + e.getMessage(), e);
            throw new DRMAgentException("Error while retrieving video quality levels: " + e.getMessage(), e);
        } finally {
            releaseHandle();
        }
    }

    @Override
    public final UUID getSessionID() {
        return sessionId;
    }

    @Override
    public final Subtitle getSubtitle(int elapsedTime) {
        return subtitleManager != null ? subtitleManager.getSubtitle(elapsedTime) : null;
    }

    /**
     * MPEG_DASH reports NO_SUBTITLE_TRACK here, although the audio and video getters route it
     * through the native player.
     */
    @Override
    public final DRMContent.SubtitleTrack getSubtitleTrack() {
        initializeContent(false);
        try {
            switch (drmFormat) {
                case HTTP_LIVE_STREAMING:
                case SMOOTH_STREAMING:
                case PIFF:
                case CFF:
                    // Ensure that we are set up using the nativePlayer
                    prepareNativePlayer();

                    return nativePlayer.getSubtitleTrack();

                case MPEG_DASH:
                case PLAYREADY_ASF:
                default:
                    return NO_SUBTITLE_TRACK;
            }

        } catch (DRMAgentException agentEx) {
            // not swallowed by the generic exception
            throw agentEx;
        } catch (Exception e) {
            DRMUtilities.logError("DRMContent", "Error while getting selected subtitle track: " + e.getMessage(), e);
            throw new DRMAgentException("Error while getting selected subtitle track: " + e.getMessage(), e);
        } finally {
            releaseHandle();
        }
    }

    @Override
    public final List<DRMContent.SubtitleTrack> getSubtitleTracks() {
        initializeContent(false);

        try {
            switch (drmFormat) {
                case HTTP_LIVE_STREAMING:
                case SMOOTH_STREAMING:
                case PIFF:
                case CFF:
                    // Ensure that we are set up using the nativePlayer
                    prepareNativePlayer();

                    return new ArrayList<DRMContent.SubtitleTrack>(nativePlayer.getSubtitleTracks());
                case MPEG_DASH:
                case PLAYREADY_ASF:
                default:
                    return Collections.emptyList();
            }
        } catch (DRMAgentException agentEx) {
            // not swallowed by the generic exception
            throw agentEx;
        } catch (Exception e) {
            DRMUtilities.logError("DRMContent", "Error while getting subtitle tracks: " + e.getMessage(), e);
            throw new DRMAgentException("Error while getting subtitle tracks: " + e.getMessage(), e);
        } finally {
            releaseHandle();
        }
    }

    /**
     * This caches the result of getVideoQualityLevels and stays null until the levels are first
     * loaded.
     */
    private List<DRMContent.VideoQualityLevel> videoQualityLevels;

    /**
     * Levels are loaded once and kept for the life of the object, and release() does not clear
     * them. Each call returns a new ArrayList. Formats that get an empty list are not cached, so
     * they re-initialize on every call.
     */
    @Override
    public final List<DRMContent.VideoQualityLevel> getVideoQualityLevels() {
        // The video quality levels are cached once retrieved
        if (videoQualityLevels != null) {
            return new ArrayList<DRMContent.VideoQualityLevel>(videoQualityLevels);
        }
        initializeContent(false);

        try {
            switch (drmFormat) {
                case HTTP_LIVE_STREAMING:
                case SMOOTH_STREAMING:
                case PIFF:
                case CFF:
                case MPEG_DASH:
                    // Initialize the player so we can retrieve the video quality levels
                    prepareNativePlayer();
                    videoQualityLevels = nativePlayer.getLoadedVideoQualityLevels();
                    // Returning a copy, but keeping member
                    return new ArrayList<DRMContent.VideoQualityLevel>(videoQualityLevels);
                case PLAYREADY_ASF:
                default:
                    return Collections.emptyList();
            }
        } catch (DRMAgentException agentEx) {
            // not swallowed by the generic exception
            throw agentEx;
        } catch (Exception e) {
            DRMUtilities.logError("DRMContent", "Error while retrieving video quality levels: " + e.getMessage(), e);
            throw new DRMAgentException("Error while retrieving video quality levels: " + e.getMessage(), e);
        } finally {
            releaseHandle();
        }
    }

    @Override
    public final boolean hasCachedData() {
        String key = CacheManager.keyFor(contentUri.toString());
        return CacheManager.containsItem(key);
    }

    /**
     * This returns true for any non-empty list, a single level included.
     */
    @Override
    public final boolean hasMultipleVideoQualityLevels() {
        List<DRMContent.VideoQualityLevel> availableLevels = getVideoQualityLevels();
        return availableLevels != null && availableLevels.size() > 0;
    }

    @Override
    public final boolean isDownloadAndPlay() {
        return downloadAndPlay;
    }

    @Override
    public final boolean isHeaderless() {
        initializeContent(true);
        try {
            switch (drmFormat) {
                case CFF:
                    return mp4Manifest.isHeaderless();
                case PIFF:
                case PLAYREADY_ASF:
                case PLAYREADY_ENVELOPE:
                case SMOOTH_STREAMING:
                case HTTP_LIVE_STREAMING:
                default:
                    return false;
            }
        } finally {
            releaseHandle();
        }
    }

    /**
     * PIFF, CFF and PLAYREADY_ASF return false without caching. For other formats, the first
     * answer is taken from the native player's supportsSeeking() and stored in liveState. Later
     * calls return it without touching native code.
     */
    @Override
    public final boolean isLive() {

        // Avoid further execution if liveState flag has already been set
        if (liveState != null) {
            return liveState;
        }
        switch (drmFormat) {
            case PIFF:
            case CFF:
            case PLAYREADY_ASF:
                // VoD only video formats
                return false;
            default:
                initializeContent(false);

                try {
                    prepareNativePlayer();

                    liveState = nativePlayer.supportsSeeking();
                    return liveState;
                } catch (DRMAgentException agentEx) {
                    // not swallowed by the generic exception
                    throw agentEx;
                } catch (Exception e) {
                    throw new DRMAgentException("Error occurred while evaluating content", e);
                } finally {
                    releaseHandle();
                }
        }
    }

    /**
     * This counts headers, not distinct key ids, so two headers with one key id still give true.
     */
    @Override
    public final boolean isMultiKey() {
        initializeContent(true);
        try {
            return drmHeaders.size() > 1;
        } finally {
            releaseHandle();
        }
    }

    @Override
    public final boolean isProtected() {
        return getDRMScheme() != DRMScheme.CLEARTEXT;
    }

    /**
     * This is only for players that do not use the native player. Content that is already open
     * returns its playback URI without taking another reference. Otherwise the reference from
     * initializeContent(true) stays held on success and is given back on any failure. Clear
     * content is rejected with INVALID_STATE.
     */
    @Override
    public final URI open() {
        if (PlayerType.isSupportedPlayer(playerType)) {
            throw new DRMAgentException("Native player is in use, please use the DRMAgent#retrieveMediaPlayer(...) method instead", DRMError.INVALID_STATE);
        }
        switch (state) {
            case OPEN:
            case OPEN_AND_DOWNLOADING:
                return getPlaybackUri();
            default:
                initializeContent(true);
                try {
                    // Need to evaluate rights first..
                    if (getDRMRights().getDRMRightsType() != DRMRights.DRMRightsType.VALID
                            && getDRMRights().getDRMRightsType() != DRMRights.DRMRightsType.RIGHTS_ON_DEMAND) {
                        throw new DRMAgentException("No rights exists", DRMError.INVALID_STATE);
                    }

                    return openContent(true);
                } catch (DRMAgentException agentEx) {
                    // cleanup
                    releaseHandle();

                    // not swallowed by the generic exception
                    throw agentEx;
                } catch (Exception e) {
                    // cleanup
                    releaseHandle();

                    throw new DRMAgentException("Error while initializing media player: " + e.getMessage(), DRMError.MEDIA_PLAYER_PREPARATION_ERROR);
                }
        }
    }

    /**
     * Unlike open(), this overload attempts license acquisition when rights are neither VALID nor
     * RIGHTS_ON_DEMAND, and afterwards it accepts only VALID. A native player is reported with
     * NOT_SUPPORTED here, not INVALID_STATE.
     */
    @Override
    public final URI open(DRMLicenseAcquisitionHandler drmLicenseAcquisitionHandler) {
        if (PlayerType.isSupportedPlayer(playerType)) {
            throw new DRMAgentException("Native player is in use, please use the DRMAgent#retrieveMediaPlayer(...) method instead", DRMError.NOT_SUPPORTED);
        }
        switch (state) {
            case OPEN:
            case OPEN_AND_DOWNLOADING:
                return getPlaybackUri();
            default:
                initializeContent(true);

                try {
                    DRMAgent drmAgent = DRMAgent.DRMAgentFactory.getInstance();

                    // Need to evaluate rights first..
                    if (getDRMRights().getDRMRightsType() != DRMRights.DRMRightsType.VALID
                            && getDRMRights().getDRMRightsType() != DRMRights.DRMRightsType.RIGHTS_ON_DEMAND) {
                        // Acquire the license via the license acquisition handler
                        AcquireLicenseRequest request = new AcquireLicenseRequest(this, drmLicenseAcquisitionHandler);

                        drmAgent.acquireLicense(request);

                        // Evaluate rights again as they will have their status changed if
                        // the license acquisition handler has actually acquired a valid license/rights.
                        // If it failed, report it..
                        if (getDRMRights().getDRMRightsType() != DRMRights.DRMRightsType.VALID) {
                            throw new DRMAgentException("No rights exists, even after license acquisition", DRMError.INVALID_STATE);
                        }
                    }

                    return openContent(true);
                } catch (DRMAgentException agentEx) {
                    // cleanup
                    releaseHandle();

                    // not swallowed by the generic exception
                    throw agentEx;
                } catch (Exception e) {
                    // cleanup
                    releaseHandle();

                    throw new DRMAgentException("Error while initializing media player: " + e.getMessage(), DRMError.MEDIA_PLAYER_PREPARATION_ERROR);
                }
        }
    }

    @Override
    public final boolean performCacheIntegrityCheck(boolean deleteFilesWithErrors) {
        String key = CacheManager.keyFor(contentUri.toString());
        return CacheManager.checkIntegrity(key, deleteFilesWithErrors);
    }

    /**
     * The order matters. The state becomes RELEASING and callbacks are notified first. Then the
     * download is cancelled, and the native player is stopped and shut down before the headers are
     * freed. The state becomes RELEASED at the end. A call on content that is already RELEASED
     * returns at once.
     */
    @Override
    public final void release() {
        acquireLock();

        try {
            // Skip release if state is already released..
            if (state == DRMContentState.RELEASED) {
                DRMUtilities.logDebug("DRMContent", "Already released, will not do so again");
                return;
            }

            state = DRMContentState.RELEASING;

            // Notify all listeners (there can be multiple) that we are released here..
            for (PlaybackCallback listener : listeners) {
                // Each callback gets onReady once, and the set is cleared, so no callback outlives
                // the content.
                listener.onReady();
            }

            listeners.clear();

            if (downloadAndPlay && !DRMUtilities.offlineMode && downloadAndPlayId != null) {
                DownloadManagerImpl dlManager = (DownloadManagerImpl) agent.getDownloadManager();
                dlManager.cancelDownload(downloadAndPlayId);
            }

            // Dispose of the header manifest context
            if (nativePlayer == null && mp4Manifest != null) {
                MP4NativeBridge.shutdownContext(mp4Manifest);
            }

            // Nothing more to release for clear text content without a native player
            if (DRMScheme.CLEARTEXT == drmScheme && !PlayerType.isSupportedPlayer(playerType)) {
                return;
            }

            // Disable the HDMI control
            setHDMIControl(HDMIControl.DEFAULT);

            if (liveHls && keyExtensionManager != null) {
                // Clear the key extensions
                keyExtensionManager.removeRegistrations(sessionId);
            }
            // nativePlayer is reset to null so that prepareNativePlayer builds a new one if the
            // content is used again.
            if (nativePlayer != null) {
                nativePlayer.stop();
                nativePlayer.shutdown();
                nativePlayer = null;
            }
            // Stop the subtitle thread if necessary.
            if (subtitleManager != null)
                subtitleManager.stopThread();
            // See if the mediaPlayer object is still set, if so warn about it and continue..
            if (mediaPlayer != null) {
                // Warn developer that he didn't release the media player
                DRMUtilities.logWarning("DRMContent", "#####################################################################################################");
                DRMUtilities.logWarning("DRMContent", "WARNING, YOU ARE RELEASING THE DRMCONTENT INSTANCE WITH A VALID REFERENCE TO A MEDIAPLAYER INSTANCE!");
                DRMUtilities.logWarning("DRMContent", "DID YOU FORGET TO RELEASE THE MEDIAPLAYER FIRST?");
                DRMUtilities.logWarning("DRMContent", "DID YOU RETRIEVE MORE THAN 1 MEDIA PLAYER INSTANCE?");
                DRMUtilities.logWarning("DRMContent", "#####################################################################################################");
            }

            // The setting is cast to Boolean and unboxed. A null value throws
            // NullPointerException, and a value of any other type throws ClassCastException.
            boolean deleteClearLiveRootTrees = PlayerSettings.getProperty(CacheSettings.clearCachedLiveRootMediaDescriptorsOnRelease);

            if (deleteClearLiveRootTrees) {
                if (hlsPlaylist != null && hlsPlaylist.isLive()) {
                    hlsPlaylist.prefetch();
                }

                if (streamProvider != null && streamProvider.isLive()) {
                    // Destroy the cached stream
                    CacheManager.deleteItem(SmoothStreamingManifestParser.getCacheKey(streamProvider.getOriginalUrl()));
                }
            }

            // At most one reference is expected here, the one held by an open or retrieved player.
            // More than one logs the warning and then fails the check below. The headers are freed
            // regardless of the count.
            if (handleRefCount > 1) {
                // Warn the developer that not all instances have been released!
                DRMUtilities.logWarning("DRMContent", "#####################################################################################################");
                DRMUtilities.logWarning("DRMContent", "WARNING, YOU ARE RELEASING DRMCONTENT WITH %d HANDLES REMAINING", Integer.valueOf(handleRefCount));
                DRMUtilities.logWarning("DRMContent", "THIS IS NOT IDEAL");
                DRMUtilities.logWarning("DRMContent", "#####################################################################################################");

            }

            Checks.checkCondition(handleRefCount <= 1);

            // No matter if the release calls have been called.. we will ensure
            // that all the internal headers we have linked against will be released now.
            releaseHeaders(drmHeaders);

            // double check (in case we had opened multiple contexts)
            if (mp4Manifest != null) {
                MP4NativeBridge.shutdownContext(mp4Manifest);
            }

            // Reset the URI
            nativePlayerUri = null;

            DRMAgentNativeBridge.systemShakedown();

            state = DRMContentState.RELEASED;

            // Report the QOS Statistics.
            qosReporter.logStatistics(sessionId);
        } finally {
            playbackLock.unlock();
        }
    }

    /**
     * Returns the native handle of the first header.
     */
    private long getNativeHandle() {
        // Only the first header's handle is used for metadata, rights, challenges and metering,
        // even when isMultiKey() is true. initializeContent must have bound that header before
        // this is called.
        return drmHeaders.get(0).getNativeHandlePointer();
    }

    @Override
    public final String retrieveChallenge(final DRMScheme forceDRMScheme) {

        return retrieveChallenge(forceDRMScheme, null);
    }

    @Override
    public final String retrieveChallenge(final DRMScheme forceDRMScheme, final String customDataParam) {
        initializeContent(true);
        try {
            // Check if we are dealing with DRM content
            if (getDRMScheme() == DRMScheme.WMDRM || getDRMScheme() == DRMScheme.PLAYREADY) {
                // Only WMDRM and PlayReady can be forced
                if (forceDRMScheme != null && forceDRMScheme != DRMScheme.WMDRM && forceDRMScheme != DRMScheme.PLAYREADY) {
                    throw new DRMAgentException("Can not force '" + forceDRMScheme + "' for content");
                }

                byte[] lic;
                // forcePlayReady starts from the content's own scheme, and a forced scheme
                // overrides it. WMDRM content forced to PLAYREADY sends 1. PLAYREADY content
                // forced to WMDRM sends 0. Without forcing, only PLAYREADY content sends 1. Other
                // content schemes throw.
                boolean forcePlayReady = (getDRMScheme() == DRMScheme.PLAYREADY);
                if (forceDRMScheme != null) {
                    forcePlayReady = (forceDRMScheme != DRMScheme.WMDRM);
                }

                if (DRMUtilities.isDetailEnabled()) {
                    DRMUtilities.logDebug("DRMContent", "Generating challenge for: " + forceDRMScheme);
                    DRMUtilities.logDebug("DRMContent", "Custom data: " + customDataParam);
                }
                lic = nativeGenerateLicenseChallenge(agent.getNativeHandle(), getNativeHandle(), customDataParam, forcePlayReady ? 1 : 0);

                // check response
                if (lic == null) {
                    throw new DRMAgentException("Generating challenge failed", DRMError.ENTITLEMENT_PREPARATION_ERROR);
                }
                // The challenge bytes are decoded with the platform default charset.
                return new String(lic);

            } else {
                throw new DRMAgentException(getDRMScheme() + " does not support challenge generation");
            }
        } finally {
            releaseHandle();
        }
    }

    /**
     * playbackLock is held for the whole setup and playerLock inside it, so
     * currentPlaybackPosition and detachMediaPlayer wait until the player exists. A second call
     * returns the existing player but keeps the extra reference taken by initializeContent above.
     * release() warns about that extra reference. RIGHTS_ON_DEMAND is accepted like VALID, and
     * clear content skips the rights check.
     */
    @Override
    public final MediaPlayer retrieveMediaPlayer(final Context context) {
        if (!PlayerType.isSupportedPlayer(playerType)) {
            throw new DRMAgentException("Not using media player: " + playerType, DRMError.INVALID_STATE);
        }
        acquireLock();
        try {
            initializeContent(false);
            // Prevent close from being called while the player is set up
            playerLock.lock();
            try {
                if (mediaPlayer != null) {
                    // Reuse the existing media player
                    return mediaPlayer;
                }

                // Protected content needs valid rights
                if (drmScheme != DRMScheme.CLEARTEXT && getDRMRights().getDRMRightsType() != DRMRights.DRMRightsType.VALID && getDRMRights().getDRMRightsType() != DRMRights.DRMRightsType.RIGHTS_ON_DEMAND) {
                    throw new DRMAgentException("No rights exists", DRMError.NO_RIGHTS);
                }

                final URI playBackUri = openContent(true);

                mediaPlayer = (DelegatingMediaPlayer) MediaPlayerUtils.createMediaPlayer(context, playBackUri, this);

                return mediaPlayer;
            } catch (DRMAgentException agentEx) {
                // cleanup
                releaseHandle();

                // not swallowed by the generic exception
                throw agentEx;
            } catch (Exception e) {
                // cleanup
                releaseHandle();

                throw new DRMAgentException("Error while initializing media player: " + e.getMessage(), DRMError.MEDIA_PLAYER_PREPARATION_ERROR);
            } finally {
                // Unlock the playerLock
                playerLock.unlock();
            }
        } finally {
            // Unlock the playbackLock
            playbackLock.unlock();
        }
    }

    /**
     * This overload handles rights differently from the one above. Any type other than VALID
     * starts license acquisition, RIGHTS_ON_DEMAND included, and only VALID is accepted
     * afterwards. Lock order and reuse of an existing player are the same.
     */
    @Override
    public final MediaPlayer retrieveMediaPlayer(final Context context, final DRMLicenseAcquisitionHandler drmLicenseAcquisitionHandler) {
        if (PlayerType.isSupportedPlayer(playerType)) {

            acquireLock();
            try {
                initializeContent(false);
                // Prevent close from being called while the player is set up
                playerLock.lock();
                try {
                    if (mediaPlayer != null) {
                        // Reuse the existing media player
                        return mediaPlayer;
                    }

                    // First check if we need to acquire the rights for playing
                    if (drmScheme != DRMScheme.CLEARTEXT && getDRMRights().getDRMRightsType() != DRMRights.DRMRightsType.VALID) {
                        // Acquire the license via the license acquisition handler
                        DRMAgent.DRMAgentFactory.getInstance().acquireLicense(new AcquireLicenseRequest(this, drmLicenseAcquisitionHandler));

                        // Evaluate rights again as they will have their status changed if
                        // the license acquisition handler has actually acquired a valid license/rights.
                        DRMRights drmRightsAfterLicenseAcquisition = getDRMRights();

                        // If it failed, report it..
                        if (drmRightsAfterLicenseAcquisition.getDRMRightsType() != DRMRights.DRMRightsType.VALID) {
                            throw new DRMAgentException("No rights exists, even after license acquisition", DRMError.NO_RIGHTS);
                        }
                    }

                    final URI playBackUri = openContent(true);

                    mediaPlayer = (DelegatingMediaPlayer) MediaPlayerUtils.createMediaPlayer(context, playBackUri, this);

                    return mediaPlayer;
                } catch (DRMAgentException agentEx) {
                    // cleanup
                    releaseHandle();

                    // not swallowed by the generic exception
                    throw agentEx;
                } catch (Exception e) {
                    // cleanup
                    releaseHandle();

                    throw new DRMAgentException("Error while initializing media player: " + e.getMessage(), DRMError.MEDIA_PLAYER_PREPARATION_ERROR);
                } finally {
                    // Unlock the playerLock
                    playerLock.unlock();
                }
            } finally {
                // Unlock the playbackLock
                playbackLock.unlock();
            }
        } else {
            throw new DRMAgentException("Not using media player", DRMError.INVALID_STATE);
        }
    }

    @Override
    public final void setAudioTrack(DRMContent.AudioTrack audioTrack) {
        setAudioTrack(audioTrack, DEFAULT_AUDIO_QUALITY_LEVEL);
    }

    /**
     * SINGLE_AUDIO_TRACK is what getAudioTracks returns for formats without track selection, and
     * it cannot be passed back here.
     */
    @Override
    public final void setAudioTrack(DRMContent.AudioTrack audioTrack, DRMContent.AudioQualityLevel audioQualityLevel) {
        DRMUtilities.requireNonNull("audioTrack", audioTrack);
        DRMUtilities.requireNonNull("audioQualityLevel", audioQualityLevel);

        if (audioTrack.equals(SINGLE_AUDIO_TRACK)) {
            throw new DRMAgentException("Can not use DRMContent#SINGLE_AUDIO_TRACK", DRMError.INVALID_PARAMETER);
        }

        initializeContent(false);

        try {
            // In case the audio quality level is not set, use the first one
            if (audioQualityLevel == DEFAULT_AUDIO_QUALITY_LEVEL && audioTrack.getAudioQualityLevels().size() > 0) {
                // DEFAULT_AUDIO_QUALITY_LEVEL is matched by identity and replaced with the track's
                // first level. A track without levels keeps the default.
                audioQualityLevel = audioTrack.getAudioQualityLevels().get(0);
            }

            switch (drmFormat) {
                case SMOOTH_STREAMING:
                case PIFF:
                case CFF:
                case HTTP_LIVE_STREAMING:
                case MPEG_DASH:
                    prepareNativePlayer();

                    // Send the audioQualityLevel selector to the nativePlayer
                    nativePlayer.setAudioSelection(audioTrack, audioQualityLevel);
                    break;
                case PLAYREADY_ASF:
                default:
                    // DO NOTHING
                    break;
            }
        } catch (DRMAgentException agentEx) {
            // not swallowed by the generic exception
            throw agentEx;
        } catch (Exception e) {
            DRMUtilities.logError("DRMContent", "Error while setting up audio track: " + e.getMessage(), e);
            throw new DRMAgentException("Error while setting up audio track: " + e.getMessage(), e);
        } finally {
            releaseHandle();
        }
    }

    /**
     * The value is forwarded only to a key extension manager that is already set. A manager set
     * later does not receive it from here.
     */
    @Override
    public final void setCustomData(String customData) {
        this.customData = customData;
        if (this.keyExtensionManager != null) {
            // Pass the custom data on to the key extension manager
            this.keyExtensionManager.setCustomData(this.customData);
        }
    }

    /**
     * This is the caller's original request, stored only after Download & Play setup has
     * succeeded.
     */
    private DRMContent.DownloadAndPlayRequest downloadAndPlayRequest;
    /**
     * This is set only when the content is registered with the download manager while online, and
     * is null otherwise.
     */
    private UUID downloadAndPlayId;

    @Override
    public final void setDRMContentListener(final DRMContentListener drmContentListener) {
        this.contentListener = drmContentListener;
    }

    @Override
    public final void setDownloadEventListener(DownloadManager.DownloadEventListener downloadEventListener) {
        this.downloadEventListener = downloadEventListener;
    }

    /**
     * agent must be set before this is called. release() and stopPlayback() call it to return to
     * DEFAULT.
     */
    @Override
    public final void setHDMIControl(HDMIControl hdmiControl) {
        new StringBuilder("Calling nativeSetHdmiControl: ").append(hdmiControl);
        nativeSetHdmiControl(agent.getNativeHandle(), hdmiControl.ordinal());
    }

    /**
     * Sets the current session id.
     *
     * @param uuid The session id to be used for the given content
     */
    @Override
    public final void setSessionID(final UUID uuid) {
        // Null is rejected. The id feeds equals, hashCode, QOS events and the URLMapper cleanup in
        // prepareNativePlayer.
        DRMUtilities.requireNonNull("uuid", uuid);
        sessionId = uuid;
    }

    @Override
    public final void setSubtitleFile(String file) {
        // Determine the format by looking at the file extension
        int extensionIndex = file.lastIndexOf(".");
        if (extensionIndex < 0 || extensionIndex == file.length() - 1) {
            final String errorMessage = "Subtitle file with no extension specified";
            DRMUtilities.logError("DRMContent", errorMessage);
            throw new DRMAgentException(errorMessage, DRMError.INVALID_PARAMETER);
        }
        String extension = file.substring(extensionIndex + 1);
        DRMContent.FourCC format;
        // The extension is compared case-sensitively and is taken after the last dot. For example,
        // movie.en.srt gives srt, movie.SRT is rejected, and vtt files are parsed as SRT.
        if (extension.equals("dfxp")) {
            format = DRMContent.FourCC.TTML;
        } else if (extension.equals("srt") || extension.equals("vtt")) {
            format = DRMContent.FourCC.SRT;
        } else if (extension.equals("sub")) {
            format = DRMContent.FourCC.SUB;
        } else {
            format = null;
        }
        if (format == null) {
            final String errorMessage = "Unsupported subtitle file format: " + extension;
            DRMUtilities.logError("DRMContent", errorMessage);
            throw new DRMAgentException(errorMessage, DRMError.NOT_SUPPORTED);
        }
        File subtitleFile = new File(file);
        InputStream is = null;
        try {
            is = new FileInputStream(subtitleFile);
        } catch (FileNotFoundException e) {
            final String errorMessage = "Subtitle file " + file + " doesn't exist";
            DRMUtilities.logError("DRMContent", errorMessage);
            throw new DRMAgentException(errorMessage, DRMError.IO_FILE_NOT_FOUND);
        }
        try {
            is = new BufferedInputStream(is);
            try {
                // The buffer is sized from the file length cast to int, and data is copied in
                // chunks of 16000 bytes.
                ExactSizeByteStream ess = new ExactSizeByteStream((int) subtitleFile.length());
                StreamBufferUtils.copyStream(is, ess, 0, 16000);
                ess.flush();
                ensureSubtitleManager();
                // reset() drops subtitles loaded earlier, so a new file replaces the old one. The
                // language is empty and timing starts at 0.
                subtitleManager.reset();
                subtitleManager.parseSubtitles(format, "", ess.toByteArray(), 0);
                attachSubtitleListener();
            } finally {
                is.close();
            }
        } catch (DRMAgentException agentEx) {
            // not swallowed by the generic exception
            throw agentEx;
        } catch (Exception e) {
            final String errorMessage = "Error reading from subtitle file: " + e.getMessage();
            DRMUtilities.logError("DRMContent", errorMessage);
            throw new DRMAgentException(errorMessage, DRMError.IO_ERROR);
        }
    }

    /**
     * NO_SUBTITLE_TRACK is matched by identity. Choosing it stops and drops the subtitle manager,
     * after which getSubtitle returns null. Any other track resets the manager and starts it again
     * with the listener.
     */
    @Override
    public final void setSubtitleTrack(DRMContent.SubtitleTrack subtitleTrack) {
        initializeContent(false);
        try {
            switch (drmFormat) {
                case HTTP_LIVE_STREAMING:
                case SMOOTH_STREAMING:
                case PIFF:
                case CFF:
                    prepareNativePlayer();
                    // Send the subtitle selector to the native player..
                    nativePlayer.setSubtitleTrack(subtitleTrack);

                    if (subtitleTrack != NO_SUBTITLE_TRACK) {
                        // Make sure the Subtitle Manager exists
                        ensureSubtitleManager();

                        // Reset the state of the manager
                        subtitleManager.reset();

                        // Attach a subtitle listener for the subtitle manager
                        attachSubtitleListener();
                    } else if (subtitleManager != null) {
                        // Subtitles are disabled, dispose of the manager resources and set to NULL
                        subtitleManager.stopThread();
                        subtitleManager = null;
                    }
                    break;
                case PLAYREADY_ASF:
                default:
                    break;
            }
        } catch (Exception e) {
            DRMUtilities.logError("DRMContent", "Error while setting up subtitle track: " + e.getMessage(), e);
            throw new DRMAgentException("Error while setting up subtitle track: " + e.getMessage(), e);
        } finally {
            releaseHandle();
        }
    }

    /**
     * Checks run in this order. First, no more levels than available. Then, unless a lone
     * audio-only level is given for Smooth Streaming: no duplicates, no audio-only level, and
     * every level present. An empty list passes every check and is forwarded as is. The selection
     * cannot change while the content is OPEN or OPEN_AND_DOWNLOADING.
     */
    @Override
    public final void setVideoQualityLevels(List<DRMContent.VideoQualityLevel> videoQualityLevel) {

        // Retrieve available video quality levels
        // Note: this is a cached request, this makes this much faster for verification
        List<DRMContent.VideoQualityLevel> availableVideoQualityLevels = getVideoQualityLevels();

        // Initial check.. if this fails there is no reason to perform additional checks
        DRMUtilities.requireNonNull("videoQualityLevels", videoQualityLevel);
        // The provided quality levels must not be more than the available quality levels!
        if (videoQualityLevel.size() > availableVideoQualityLevels.size()) {
            throw new DRMAgentException("Detected more video quality levels than available in the content ("
                    + availableVideoQualityLevels.size() + " vs " + videoQualityLevel.size() + ")", DRMError.INVALID_PARAMETER);
        }
        switch (drmFormat) {
            case SMOOTH_STREAMING:
                // A lone AUDIO_ONLY level is accepted for Smooth Streaming only, and any other
                // Smooth selection falls through to the checks below. When no levels are
                // available, even this single entry fails the size check above.
                if (videoQualityLevel.size() == 1 && videoQualityLevel.get(0).equals(AUDIO_ONLY_VIDEO_QUALITY_LEVEL)) {
                    // A single audio only video quality level is allowed
                    break;
                }
            default:
                // Not audio only video quality level selection
                // Perform a number of checks to guarantee that the video quality level selection is valid
                // 1) The quality levels provided can not contain elements more than once (so check for duplicates)
                for (DRMContent.VideoQualityLevel availableVideoQualityLevel : availableVideoQualityLevels) {
                    // Duplicate video quality levels are not allowed, verify for it..
                    int counter = 0;
                    for (DRMContent.VideoQualityLevel qualityLevel : videoQualityLevel) {
                        // This counts how many selected entries match this available level. With
                        // available A, B, C and selection A, A, the count for A is 2 and the
                        // selection is rejected.
                        counter = VideoQualityLevelHelper.isSameVideoQualityLevel(qualityLevel, availableVideoQualityLevel) ? counter + 1 : counter;
                    }
                    // Did we find more than 1 VideoQualityLevel? The video quality level is clearly duplicated!
                    if (counter > 1) {
                        throw new DRMAgentException("Detected duplicated video quality level in selection: " + availableVideoQualityLevel.mBitRate, DRMError.INVALID_PARAMETER);
                    }
                }

                // Let's check if the provided video quality levels do not contain a mixed AudioOnlyVideoQualityLevel
                for (DRMContent.VideoQualityLevel selectedVideoQualityLevel : videoQualityLevel) {
                    if (VideoQualityLevelHelper.isSameVideoQualityLevel(selectedVideoQualityLevel, AUDIO_ONLY_VIDEO_QUALITY_LEVEL)) {
                        // Found it, this selection is not allowed..
                        throw new DRMAgentException("Detected audio-only quality level mixed with video quality levels", DRMError.INVALID_PARAMETER);
                    }
                }

                // Check if all the selected quality levels are actually a valid selection..
                // Each selected video quality level must match at least one available video quality level

                for (DRMContent.VideoQualityLevel selectedVideoQualityLevel : videoQualityLevel) {
                    boolean found = false;
                    for (DRMContent.VideoQualityLevel availableVideoQualityLevel : availableVideoQualityLevels) {
                        found = VideoQualityLevelHelper.isSameVideoQualityLevel(selectedVideoQualityLevel, availableVideoQualityLevel) || found;
                        if (found) {
                            break;
                        }
                    }
                    if (!found) {
                        throw new DRMAgentException("Detected non-existent video quality level in list: " + selectedVideoQualityLevel.mBitRate, DRMError.INVALID_PARAMETER);
                    }

                }
        }

        switch (state) {
            case OPEN:
            case OPEN_AND_DOWNLOADING:

                // This operation is not allowed when content is opened
                throw new DRMAgentException("DRM content is already open and video quality levels can not be set", DRMError.INVALID_STATE);

            default:
                initializeContent(false);
                try {
                    switch (drmFormat) {
                        case HTTP_LIVE_STREAMING:
                            // HLS rejects audio-only and then falls through to the shared native
                            // player path.
                            if (DRMUtilities.containsOnlyAudio(videoQualityLevel)) {
                                throw new DRMAgentException("Audio only is not supported by HTTP Live Streaming", DRMError.NOT_SUPPORTED);
                            }
                        case MPEG_DASH:
                            // Make sure the player is prepared
                        case SMOOTH_STREAMING:
                        case PIFF:
                        case CFF:
                            prepareNativePlayer();
                            // Send the video quality level selection to the native player..
                            nativePlayer.setVideoQualityLevels(videoQualityLevel);
                            break;
                        case PLAYREADY_ASF:
                        default:
                            break;
                    }


                } catch (DRMAgentException agentEx) {
                    // not swallowed by the generic exception
                    throw agentEx;
                } catch (Exception e) {
                    DRMUtilities.logError("DRMContent", "Error while setting up video quality level: " + e.getMessage(), e);
                    throw new DRMAgentException("Error while setting up video quality level: " + e.getMessage(), e);
                } finally {
                    releaseHandle();
                }
        }
    }

    /**
     * Starts the metering.
     */
    @Override
    public final void startConsumption() {
        // Make sure the content is initialized successfully and set the underlying DRM
        initializeContent(true);
        // consuming is set before the native calls, which keeps stopConsumption matched to this
        // call. For supported players the proxy is paused while consuming and resumed by
        // stopConsumption, so the native player must already be prepared.
        try {
            consuming = true;
            if (PlayerType.isSupportedPlayer(playerType)) {
                nativePlayer.pauseProxy();
            }

            // Start the metering only if content is protected..
            if (drmScheme != DRMScheme.CLEARTEXT) {
                nativeStartMetering(agent.getNativeHandle(), getNativeHandle(), 1);
            }

        } finally {
            // Release use of the handle
            releaseHandle();
        }
    }

    /**
     * Stops the metering.
     */
    @Override
    public final void stopConsumption() {
        // A stop without a preceding start returns here, so no stop metering is sent. consuming is
        // cleared only after the native calls succeed.
        if (!consuming) {
            return;
        }
        // Make sure the content is initialized successfully and set the underlying DRM
        initializeContent(true);
        try {
            if (PlayerType.isSupportedPlayer(playerType)) {
                nativePlayer.resumeProxy();
            }
            // Stop the metering only if content is protected..
            if (drmScheme != DRMScheme.CLEARTEXT) {
                nativeStopMetering(agent.getNativeHandle(), getNativeHandle());
            }
            consuming = false;
        } finally {
            // Release use of the handle
            releaseHandle();
        }
    }

    /**
     * stops the native player.. but does not kill the whole thing.. only the player.
     * This is public to make sure we can stop without calling release.
     */
    @Override
    public final void stopPlayback() {
        // Set the state to Closed if it is not Closing, Closed, Released or Releasing.
        if (state == DRMContentState.CLOSED || state == DRMContentState.CLOSING
                || state == DRMContentState.RELEASED || state == DRMContentState.RELEASING) {
            // Content that is already closing, closed, releasing or released is left alone.
            // Otherwise HDMI control goes back to DEFAULT first. With a native player,
            // OPEN_AND_DOWNLOADING content under Download & Play moves to DOWNLOADING instead of
            // CLOSED.
            return;
        }

        acquireLock();
        try {
            setHDMIControl(HDMIControl.DEFAULT);

            // Check if we are actually using a native player
            if (nativePlayer != null) {
                // Simply stop the native player
                nativePlayer.stop();

                // Set the state, depending on if we are using Download & play it will be set to that, otherwise it
                // should become CLOSED
                if (downloadAndPlay && this.state == DRMContentState.OPEN_AND_DOWNLOADING) {
                    this.state = DRMContentState.DOWNLOADING;
                } else {
                    this.state = DRMContentState.CLOSED;
                }
            } else {
                // No native player, just close the thing
                this.state = DRMContentState.CLOSED;
            }
        } finally {
            // Let others have access!
            playbackLock.unlock();
        }
    }

    /**
     * super.toString() appends the class name and identity hash.
     */
    @Override
    public final String toString() {
        return "DRMContentImpl{" +
                "mDRMContentFormat=" + drmFormat +
                ", mDRMScheme=" + drmScheme +
                ", mUri=" + contentUri +
                ", mUUID=" + sessionId +
                "} " + super.toString();
    }

    /**
     * A constraint of the rights of a content, filled by nativeGetConstraint: the status as the
     * ordinal of a DRMRightsType, and the start and end dates in epoch milliseconds (-1 = open).
     */
    static final class DRMConstraint {
        int status;
        DRMRights.DRMRightsType rightsStatus;
        long startDate = -1;
        long endDate = -1;

        void setRightsStatus() {
            rightsStatus = DRMRights.DRMRightsType.values()[status];
        }
    }
}
