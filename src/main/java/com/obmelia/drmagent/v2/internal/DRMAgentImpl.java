package com.obmelia.drmagent.v2.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.obmelia.drmagent.v2.AcquireLicenseRequest;
import com.obmelia.drmagent.v2.DRMAgent;
import com.obmelia.drmagent.v2.DRMAgentConfiguration;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMCacheInfo;
import com.obmelia.drmagent.v2.DRMCacheState;
import com.obmelia.drmagent.v2.DRMCacheStatus;
import com.obmelia.drmagent.v2.DRMCallbackListener;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.DRMLicenseAcquisitionHandler;
import com.obmelia.drmagent.v2.DRMLogLevel;
import com.obmelia.drmagent.v2.DRMMetaData;
import com.obmelia.drmagent.v2.DRMPurgeOption;
import com.obmelia.drmagent.v2.DRMScheme;
import com.obmelia.drmagent.v2.GenerateJoinDomainChallengeResponse;
import com.obmelia.drmagent.v2.InstallEntitlementRequest;
import com.obmelia.drmagent.v2.InstallEntitlementResponse;
import com.obmelia.drmagent.v2.JoinDomainRequest;
import com.obmelia.drmagent.v2.RetrieveJoinedDomainsResponse;
import com.obmelia.drmagent.v2.SecureDeviceResult;
import com.obmelia.drmagent.v2.download.DownloadManager;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.download.DownloadManagerImpl;
import com.obmelia.drmagent.v2.internal.http.ConnectionFactory;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.media.MediaSegment;
import com.obmelia.drmagent.v2.internal.media.ProgressiveDownloadHeader;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.internal.playlist.QueryParamUrlRewriter;
import com.obmelia.drmagent.v2.internal.pool.ByteArrayObjectPool;
import com.obmelia.drmagent.v2.internal.pool.ByteBufferObjectPool;
import com.obmelia.drmagent.v2.internal.pool.ObjectPool;
import com.obmelia.drmagent.v2.internal.keyextensions.KeyExtensionManager;
import com.obmelia.drmagent.v2.internal.keyextensions.KeyExtensionsParserCallback;
import com.obmelia.drmagent.v2.internal.keyextensions.KeyExtensionInformation;
import com.obmelia.drmagent.v2.internal.nativeplayer.GeneralSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.HlsExtensionSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.HttpSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.Mp4Settings;
import com.obmelia.drmagent.v2.internal.nativeplayer.ObjectPoolSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.PlayerSettings;
import com.obmelia.drmagent.v2.internal.nativeplayer.URLMapper;
import com.obmelia.drmagent.v2.internal.nativeplayer.dash.DashManifestParser;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingHelper;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingManifestParser;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4Manifest;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4NativeBridge;
import com.obmelia.drmagent.v2.internal.threading.StreamBufferUtils;
import com.obmelia.drmagent.v2.qos.QOSManager;
import com.obmelia.drmagent.v2.utils.PlayReadyDRMJoinDomainHandler;
import com.obmelia.drmagent.v2.utils.PlayReadyDRMLicenseAcquisitionHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves both as the public DRMAgent and as the target of native error callbacks; the static
 * notify and filter hooks reach the live instance through DRMAgentFactory rather than through a
 * reference held by their callers.
 */
public final class DRMAgentImpl implements DRMAgent, DRMAgentNativeBridge.AgentCallback {
    /**
     * Bound to the main looper, so the listener error callbacks posted by onError run on the main
     * thread whichever thread reported the error.
     */
    private final Handler mainHandler;
    private HDMIBroadcastReceiver hdmiReceiver;
    /**
     * Time of the last delivered or dropped error; starting it at construction time does not
     * affect the first error, because lastError is still null then and that error is always
     * delivered.
     */
    private long lastErrorTime;
    /**
     * Set true only as the last step of the constructor and false by shutdown; checkInitialized
     * reads it to reject calls after shutdown, and shutdown reads it so that a repeated call
     * returns at once.
     */
    private boolean initialized;
    private String cacheBaseDir;
    /**
     * Handle returned by the native initialize call and passed back into the install, join-domain
     * and domain-query calls; shutdown sets it to 0 after uninitializing the native layer.
     */
    private long nativeHandle;
    private DRMAgentConfiguration configuration;
    /**
     * Package-private and copy-on-write, so listeners can be added or removed while onError,
     * license acquisition or the static descriptor hooks are iterating; each iteration sees a
     * snapshot, in the order the listeners were added.
     */
    Set<DRMCallbackListener> callbackListeners;
    /**
     * Created lazily by requireDownloadController or getDownloadManager while the object's monitor
     * is held, and dropped by shutdown after its own shutdown call.
     */
    private DownloadManagerImpl downloadController;
    private Lock configLock;
    /**
     * lastError and lastErrorTime are read and written only while errorLock is held, because
     * onError can be entered by several callers at the same time.
     */
    private DRMError lastError;
    private Lock errorLock;

    /**
     * Builds process-wide state as well as instance state: several static fields of DRMUtilities,
     * CacheManager and DRMAgentNativeBridge are overwritten here, so constructing a second agent
     * changes what an earlier one sees. Any exception from a step propagates out of the
     * constructor before initialized is set.
     */
    public DRMAgentImpl(final Context context, final byte[] runtimeActivationData, final DRMLogLevel logLevel) {
        this.callbackListeners = new CopyOnWriteArraySet<DRMCallbackListener>();
        this.configuration = new DRMAgentConfiguration();
        this.lastErrorTime = System.currentTimeMillis();
        this.lastError = null;
        this.errorLock = new ReentrantLock();
        this.initialized = false;
        this.configLock = new ReentrantLock();
        // The null checks come after the field initializers, so a null argument fails here before
        // any static state, native state or directory has been touched.
        DRMUtilities.requireNonNull("context", context);
        DRMUtilities.requireNonNull("logLevel", logLevel);
        DRMUtilities.requireNonNull("runtimeActivationData", runtimeActivationData);
        DRMUtilities.setLogLevel(logLevel);
        DRMUtilities.initDeviceId(context);
        // The static reference points at this agent's live configuration object, so later setter
        // calls on it are visible to any code that reads DRMUtilities.configuration.
        DRMUtilities.configuration = this.configuration;
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        DRMAgentNativeBridge.printVersionInfo(memoryInfo);
        this.cacheBaseDir = DRMUtilities.getAppDataDir(context);
        // Plain string concatenation: the base directory from getAppDataDir must already end with
        // a separator for the cache directory to land inside it rather than beside it.
        this.configuration.setContentCachePath(this.cacheBaseDir + "content-cache");
        final File file = new File(this.configuration.getContentCachePath());
        if (!file.exists()) {
            new StringBuilder("Creating content cache directory in ").append(file.getPath());
            // A failed mkdirs is only logged; construction continues with the path unchanged.
            if (!file.mkdirs()) {
                DRMUtilities.logError("DRMAgentImpl", "Error while creating cache directory, strange");
            }
        }
        // CacheManager keeps its own static copies of the memory-cache flag and the cache
        // directory; setDRMAgentConfiguration refreshes both when the settings change.
        CacheManager.inMemory = DRMUtilities.useInMemoryMediaCache;
        CacheManager.cacheDirectory = this.configuration.getContentCachePath();
        // The bridge's error target is set before the native layer is initialized, so it is
        // already in place for every native call made from here on.
        DRMAgentNativeBridge.errorCallbackListener = this;
        this.nativeHandle = DRMAgentNativeBridge.initialize(context, runtimeActivationData, logLevel);
        DRMAgentNativeBridge.printRADInfo();
        DRMUtilities.connectionFactory = new ConnectionFactory();
        // The timeouts start at the configuration defaults; setDRMAgentConfiguration later
        // overwrites them, together with the connection helper and user agent, in this same shared
        // factory.
        DRMUtilities.connectionFactory.readTimeoutSeconds = DRMAgentConfiguration.DEFAULT_HTTP_CONNECTION_DATA_TIMEOUT;
        DRMUtilities.connectionFactory.connectTimeoutSeconds = DRMAgentConfiguration.DEFAULT_HTTP_CONNECTION_TIMEOUT;
        DRMUtilities.connectionFactory.userAgent = DRMUtilities.getUserAgent();
        DRMUtilities.startHdcpCheck(context);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.initialized = true;
    }

    /**
     * Accepts a URI with no scheme or the file scheme, requires the file to exist and be readable,
     * and otherwise throws; getDRMContent wraps the FileNotFoundException into a
     * DRMAgentException. PIFF and CFF files go on to createUriContent so the MP4 manifest path
     * handles them; other formats get at most one header entry, read from the start of the file.
     */
    private DRMContent createFileContent(final URI uri, final DRMContentFormat drmContentFormat, final DRMScheme drmScheme) throws Exception {
        // A null scheme passes, so a bare path such as /sdcard/movie.wmv is treated the same as
        // the equivalent file URI.
        if (uri.getScheme() != null && !"file".equals(uri.getScheme())) {
            throw new DRMAgentException("URI specified by '" + uri + "' is not a valid file based URI as required by " + drmContentFormat, DRMError.INVALID_STATE);
        }
        final File file = new File(uri.getPath());
        // Existence and readability are checked before the format switch, so PIFF and CFF files
        // are checked here even though their manifest is built later.
        if (!file.exists() || !file.canRead()) {
            DRMUtilities.logError("DRMAgentImpl", "Content not found: " + uri);
            throw new FileNotFoundException("Content not found : " + uri.getPath());
        }
        switch (drmContentFormat) {
            case PIFF:
            case CFF: {
                return this.createUriContent(uri, drmContentFormat, drmScheme);
            }
            default: {
                final List<DRMHeaderInfo> headerInfos = new ArrayList<DRMHeaderInfo>();
                // No header is read for PLAYREADY_ASF or for CLEARTEXT requests, so those contents
                // start with an empty header list; a local ASF file thus differs from the HTTP
                // case in createUriContent, which stores the header in a file instead.
                if (drmContentFormat != DRMContentFormat.PLAYREADY_ASF && drmScheme != DRMScheme.CLEARTEXT) {
                    // Up to 50000 bytes from the start of the file are read into a fixed buffer,
                    // and the whole 50000-byte array, whatever the file length, becomes the single
                    // header entry; the stream is closed in finally even if the read throws.
                    final byte[] headerData = new byte[50000];
                    final FileInputStream fileInputStream = new FileInputStream(new File(uri.getPath()));
                    try {
                        StreamBufferUtils.readFullyToArray(fileInputStream, 50000, headerData);
                    }
                    finally {
                        fileInputStream.close();
                    }
                    headerInfos.add(new DRMHeaderInfo(headerData));
                }
                final DRMContentImpl drmContentImpl = new DRMContentImpl(uri, drmScheme, drmContentFormat, headerInfos);
                this.finishContent(drmContentImpl);
                return drmContentImpl;
            }
        }
    }

    /**
     * Static hook that lets listeners rewrite a text media descriptor: each listener receives the
     * result of the previous one, a null return keeps the current text, and a listener exception
     * is logged and skipped. When no agent has been initialized through DRMAgentFactory the input
     * comes back unchanged. Example: with listener A returning null and listener B returning "X",
     * the result is "X"; if B throws instead, the original text is returned.
     */
    public static String notifyMediaDescriptor(String mediaDescriptor, final URL url) {
        if (DRMAgentFactory.isInitialized()) {
            final DRMAgentImpl drmAgentImpl = (DRMAgentImpl)DRMAgentFactory.getInstance();
            URI uri = null;
            try {
                uri = url.toURI();
            }
            catch (URISyntaxException ex) {
                // A URL that cannot be converted is still passed on to the listeners, with a null
                // URI.
                DRMUtilities.logError("DRMAgentImpl", "Error while converting URL to URI for mediaDescriptionReceived", ex);
            }
            for (final DRMCallbackListener drmCallbackListener : drmAgentImpl.callbackListeners) {
                try {
                    final String replacement = drmCallbackListener.mediaDescriptorReceived(mediaDescriptor, uri);
                    if (replacement != null) {
                        mediaDescriptor = replacement;
                    }
                }
                catch (Exception ex) {
                    DRMUtilities.logError("DRMAgentImpl", "Error while invoking mediaDescriptorReceived", ex);
                }
            }
        }
        return mediaDescriptor;
    }

    /**
     * Only one pairing is rejected here: PlayReady content with any other requested scheme. WMDRM
     * content may be licensed with either WMDRM or PLAYREADY, subject to checkSupportedSchemes.
     */
    private static void checkSchemeMatch(final DRMScheme contentScheme, final DRMScheme requestedScheme) {
        DRMUtilities.logDebug("DRMAgentImpl", "Content DRM Scheme: " + contentScheme);
        DRMUtilities.logDebug("DRMAgentImpl", "Requested DRM Scheme: " + requestedScheme);
        if (contentScheme == DRMScheme.PLAYREADY && requestedScheme != DRMScheme.PLAYREADY) {
            throw new DRMAgentException("Content protected with PlayReady can only be licensed using PlayReady", DRMError.INVALID_STATE);
        }
    }

    /**
     * Last step of content creation: every content gets a new random session ID here, so any code
     * that keys data by that session must run after this call. The buffer size comes from the
     * configuration, and the player settings then adjust it and set the buffer count and the
     * global verbose-logging flag.
     */
    private void finishContent(final DRMContentImpl drmContentImpl) {
        drmContentImpl.setAgent(this);
        drmContentImpl.setQosReporter(DRMUtilities.qosManager);
        drmContentImpl.setSessionID(UUID.randomUUID());
        drmContentImpl.setPlayerType(DRMUtilities.getPlayerType());
        int nativePlayerBufferSize = this.configuration.getNativePlayerBufferSize();
        // A configured size of -1 means unset and becomes 10240 for every format, since the switch
        // has only a default case.
        if (nativePlayerBufferSize == -1) {
            switch (drmContentImpl.getDRMContentFormat()) {
                default: {
                    DRMUtilities.logDebug("DRMAgentImpl", "No buffer size configured, will use default: 10240");
                    nativePlayerBufferSize = 10240;
                    break;
                }
            }
        }
        // The player setting overrides only when positive. Example: configuration 4096 with
        // setting 0 gives 4096; configuration -1 with no setting gives 10240; configuration -1
        // with setting 8192 gives 8192.
        if (PlayerSettings.hasProperty(GeneralSettings.nativeBufferSize)) {
            final Integer configuredSize = PlayerSettings.getProperty(GeneralSettings.nativeBufferSize);
            if (configuredSize > 0) {
                nativePlayerBufferSize = configuredSize;
            }
        }
        drmContentImpl.setBufferSize(nativePlayerBufferSize);
        // Each content creation refreshes the global verbose-logging flag from the player
        // settings, so a change to that setting applies from the next content opened.
        DRMUtilities.setVerbose((boolean)PlayerSettings.getProperty(GeneralSettings.logClassMethodNames));
        drmContentImpl.setBufferCount((int)PlayerSettings.getProperty(GeneralSettings.decryptBufferSizeMultiplier));
        // Only HLS content carries the live flag, taken from the headless-HLS option at the time
        // the content is created.
        if (drmContentImpl.getDRMContentFormat() == DRMContentFormat.HTTP_LIVE_STREAMING) {
            drmContentImpl.setLiveHls(this.configuration.useHeadlessHLS());
        }
    }

    /**
     * Reads exactly the first two schemes, which the callers pass as the content scheme and the
     * requested scheme; each must be PLAYREADY or WMDRM, otherwise the format string is filled
     * with the offending scheme and INVALID_PARAMETER is thrown. CLEARTEXT content therefore
     * cannot go through license acquisition.
     */
    private static void checkSupportedSchemes(final String format, final DRMScheme... schemes) {
        for (int i = 0; i < 2; ++i) {
            final DRMScheme scheme = schemes[i];
            switch (scheme) {
                default: {
                    throw new DRMAgentException(String.format(format, scheme), DRMError.INVALID_PARAMETER);
                }
                case PLAYREADY:
                case WMDRM: {
                    continue;
                }
            }
        }
    }

    /**
     * Used by the streaming formats, whose playlists and manifests are fetched over HTTP; a file
     * URI fails here with INVALID_STATE.
     */
    private static void checkHttpUri(final URI uri, final DRMContentFormat drmContentFormat) {
        if (!DRMUtilities.isHttpUri(uri)) {
            throw new DRMAgentException("URI specified by '" + uri + "' is not HTTP as required by " + drmContentFormat, DRMError.INVALID_STATE);
        }
    }

    /**
     * Built-in path used when no handler is configured. The scheme checks come first, headerless
     * content is licensed through the web initiator, and otherwise listeners are told before a
     * challenge is generated and posted to the silent license URL from the content metadata. The
     * return reflects whether the PlayReady handler reported an error.
     */
    private boolean acquireSilentLicense(final AcquireLicenseRequest acquireLicenseRequest) {
        try {
            final DRMContent drmContent = acquireLicenseRequest.getDRMContent();
            final DRMScheme drmScheme = drmContent.getDRMScheme();
            final DRMScheme drmScheme2 = acquireLicenseRequest.getDRMScheme();
            checkSupportedSchemes("%s does not support silent license acquisition", drmScheme, drmScheme2);
            checkSchemeMatch(drmScheme, drmScheme2);
            // Headerless content takes the web initiator path instead, and listeners are not
            // notified for it.
            if (drmContent.isHeaderless()) {
                return this.acquireWebInitiatorLicense(acquireLicenseRequest);
            }
            // The silent license URL must be present and non-empty; its absence throws before any
            // listener is notified.
            final String metaData = drmContent.getMetaData(DRMMetaData.RI_URL_SILENT);
            if (metaData == null || metaData.length() == 0) {
                throw new DRMAgentException("Could not retrieve LA URL, received null");
            }
            // Listeners hear about the acquisition before the challenge is generated; a throwing
            // listener is logged and does not stop the others or the acquisition.
            final Iterator<DRMCallbackListener> iterator = this.callbackListeners.iterator();
            while (iterator.hasNext()) {
                final DRMCallbackListener listener = iterator.next();
                try {
                    listener.silentEntitlementAcquisitionInitiated(acquireLicenseRequest);
                }
                catch (Throwable t) {
                    DRMUtilities.logError("DRMAgentImpl", "Error occurred while invoking callback on " + listener + " : " + t.getMessage(), t);
                }
            }
            // The challenge is generated for the requested scheme rather than the content scheme,
            // which matters for WMDRM content requested as PLAYREADY.
            final String retrieveChallenge = drmContent.retrieveChallenge(acquireLicenseRequest.getDRMScheme(), acquireLicenseRequest.getCustomData());
            if (retrieveChallenge == null) {
                throw new DRMAgentException("Error generating challenge, received null");
            }
            // Past the scheme checks the pair is PLAYREADY/PLAYREADY, WMDRM/PLAYREADY or
            // WMDRM/WMDRM; only the last returns false here, after listeners were notified and a
            // challenge generated, without contacting the server.
            if (drmScheme != DRMScheme.PLAYREADY && (drmScheme != DRMScheme.WMDRM || drmScheme2 != DRMScheme.PLAYREADY)) {
                return false;
            }
            // Starts true and is cleared only by the handler's error callback, so false is
            // returned only if error was reported before acquireLicense returned.
            final AtomicBoolean atomicBoolean = new AtomicBoolean(true);
            new PlayReadyDRMLicenseAcquisitionHandler() {
                @Override
                protected void error(final String s, final Exception ex) {
                    atomicBoolean.set(false);
                }
            }.acquireLicense(drmContent, new URL(metaData), retrieveChallenge);
            return atomicBoolean.get();
        }
        catch (DRMAgentException error) {
            DRMUtilities.logError("DRMAgentImpl", "Error while acquiring license", error);
            throw error;
        }
        catch (Exception ex) {
            // Agent exceptions are rethrown unchanged; any other exception, such as a
            // MalformedURLException from the license URL, is rethrown as a DRMAgentException that
            // keeps only the message, without the cause.
            DRMUtilities.logError("DRMAgentImpl", "Error while acquiring license", ex);
            throw new DRMAgentException(ex.getMessage());
        }
    }

    /**
     * Delegated variant: the same scheme checks and listener notice as the silent path, but the
     * challenge goes to the caller's handler, which then deals with the server response. True only
     * means the request was handed over, in both sync and async mode; in async mode any later
     * failure is the handler's to report. Exceptions other than DRMAgentException are wrapped with
     * ENTITLEMENT_PROCESSING_ERROR.
     */
    private boolean acquireDelegatedLicense(final AcquireLicenseRequest acquireLicenseRequest, final DRMLicenseAcquisitionHandler drmLicenseAcquisitionHandler) {
        try {
            final DRMContent drmContent = acquireLicenseRequest.getDRMContent();
            final DRMScheme drmScheme = drmContent.getDRMScheme();
            final DRMScheme drmScheme2 = acquireLicenseRequest.getDRMScheme();
            checkSupportedSchemes("%s does not support delegated license acquisition", drmScheme, drmScheme2);
            checkSchemeMatch(drmScheme, drmScheme2);
            if (drmContent.isHeaderless()) {
                // On success the handler must be a PlayReadyDRMLicenseAcquisitionHandler, since it
                // is cast to call licenseInstalled; any other type ends in a ClassCastException
                // that the outer catch wraps.
                if (this.acquireWebInitiatorLicense(acquireLicenseRequest)) {
                    ((PlayReadyDRMLicenseAcquisitionHandler)drmLicenseAcquisitionHandler).licenseInstalled();
                    return true;
                }
                return false;
            }
            else {
                final String metaData = drmContent.getMetaData(DRMMetaData.RI_URL_SILENT);
                if (metaData == null || metaData.length() == 0) {
                    throw new DRMAgentException("Could not retrieve LA URL, received null");
                }
                final Iterator<DRMCallbackListener> iterator = this.callbackListeners.iterator();
                while (iterator.hasNext()) {
                    final DRMCallbackListener listener = iterator.next();
                    try {
                        listener.silentEntitlementAcquisitionInitiated(acquireLicenseRequest);
                    }
                    catch (Throwable t) {
                        DRMUtilities.logError("DRMAgentImpl", "Error occurred while invoking callback on " + listener + " : " + t.getMessage(), t);
                    }
                }
                final String retrieveChallenge = drmContent.retrieveChallenge(drmScheme2, acquireLicenseRequest.getCustomData());
                if (retrieveChallenge != null) {
                    final URL acquireURL = new URL(metaData);
                    // Async mode starts a new thread per request and returns true before the
                    // handler has run; exceptions thrown inside that thread do not reach this
                    // method's catch blocks.
                    if (acquireLicenseRequest.useAsync()) {
                        new Thread() {
                            @Override
                            public void run() {
                                drmLicenseAcquisitionHandler.acquireLicense(drmContent, acquireURL, retrieveChallenge);
                            }
                        }.start();
                        return true;
                    }
                    drmLicenseAcquisitionHandler.acquireLicense(drmContent, acquireURL, retrieveChallenge);
                    return true;
                }
                else {
                    throw new DRMAgentException("Error generating challenge, received null");
                }
            }
        }
        catch (DRMAgentException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new DRMAgentException(ex.getMessage(), DRMError.ENTITLEMENT_PROCESSING_ERROR, ex);
        }
    }

    /**
     * Runs the whole join-domain exchange on the calling thread: the native layer turns the
     * license response bytes into a domain challenge, and the built-in PlayReady join-domain
     * handler posts it to the domain controller URL returned with that challenge. Returns false if
     * the handler reported an error; a null license response is rejected with INVALID_PARAMETER.
     */
    private boolean joinDomainSync(final JoinDomainRequest joinDomainRequest) {
        try {
            if (joinDomainRequest.getAcquireLicenseResponse() == null) {
                throw new DRMAgentException("License Request response can not be null", DRMError.INVALID_PARAMETER);
            }
            final GenerateJoinDomainChallengeResponse challengeResponse = this.retrieveJoinDomainChallenge(new ByteArrayInputStream(joinDomainRequest.getAcquireLicenseResponse()), joinDomainRequest.getCustomData());
            // The challenge bytes are decoded with the platform default charset, and a controller
            // URL that does not parse as a java.net.URL raises a MalformedURLException, which is
            // wrapped into a DRMAgentException.
            final String challenge = new String(challengeResponse.mChallenge);
            final URL acquireURL = new URL(challengeResponse.mDomainControllerURL);
            final AtomicBoolean atomicBoolean = new AtomicBoolean(true);
            new PlayReadyDRMJoinDomainHandler() {
                @Override
                protected void error(final String s, final Exception ex) {
                    atomicBoolean.set(false);
                }

                @Override
                protected void joinDomainInstalled() {
                    super.joinDomainInstalled();
                }
            }.joinDomain(acquireURL, challenge);
            return atomicBoolean.get();
        }
        catch (DRMAgentException error) {
            throw error;
        }
        catch (Exception cause) {
            throw new DRMAgentException(cause.getMessage(), cause);
        }
    }

    /**
     * Finds the PlayReady header in the first media data of an HLS playlist: it uses the
     * playlist's media segment when there is one, otherwise descends into the first variant,
     * otherwise loads the first segment. It then checks the signature and walks the object records
     * after the envelope header, returning the payload of the type 1 record or null if none is
     * listed; every length is bounds-checked so short data fails with MEDIA_DESCRIPTOR_PARSE_ERROR
     * rather than an index error.
     */
    private static byte[] extractPlayReadyData(HlsMediaDescriptor hlsPlaylist) {
        // Each pass returns, throws, or moves one level down to the first variant; a playlist with
        // no media segment, variants or segments leaves segmentData null and throws "No data
        // available".
        while (true) {
            final MediaSegment mediaSegment = hlsPlaylist.getMediaSegment();
            byte[] segmentData = null;
            if (mediaSegment != null) {
                segmentData = mediaSegment.loadData();
            }
            else if (hlsPlaylist.hasVariants()) {
                hlsPlaylist = hlsPlaylist.getVariants().get(0);
                continue;
            }
            else if (hlsPlaylist.hasSegments()) {
                segmentData = hlsPlaylist.getFirstSegment().loadData();
            }
            else {
                DRMUtilities.logDebug("DRMAgentImpl", "Protected header file could not be resolved");
            }
            if (segmentData == null) {
                throw new DRMAgentException("No data available", DRMError.MEDIA_DESCRIPTOR_PARSE_ERROR);
            }
            // The first four bytes must match the envelope signature; anything else, including
            // data shorter than four bytes, ends in the magic-cookie error below.
            if (segmentData.length >= 4 && segmentData[0] == 80 && segmentData[1] == 82 && segmentData[2] == 69 && segmentData[3] == 7) {
                if (segmentData.length < 46) {
                    throw new DRMAgentException("PlayReady envelope header is truncated", DRMError.MEDIA_DESCRIPTOR_PARSE_ERROR);
                }
                // The header length is read little-endian from bytes 44 and 45. Example: bytes
                // 0x10 and 0x02 give 16 + (2 << 8) = 528.
                final int headerLength = (0xFF & segmentData[44]) + ((0xFF & segmentData[45]) << 8);
                (new Object[1])[0] = headerLength;
                // The record count sits after the header length plus a fixed 54 bytes; with a
                // header length of 528 it is read from offsets 582 and 583, and the check below
                // requires at least those two bytes to exist.
                int offset = headerLength + 4 + 4 + 44 + 2;
                if (offset > segmentData.length - 2) {
                    throw new DRMAgentException("PlayReady envelope header is truncated", DRMError.MEDIA_DESCRIPTOR_PARSE_ERROR);
                }
                final int recordCount = (0xFF & segmentData[offset++]) + ((0xFF & segmentData[offset++]) << 8);
                (new Object[1])[0] = recordCount;
                byte[] headerData = null;
                boolean found = false;
                // PlayReady object records: 16-bit little-endian type and length, then the payload
                for (int i = 0; i < recordCount; ++i) {
                    if (offset > segmentData.length - 4) {
                        throw new DRMAgentException("PlayReady object record is truncated", DRMError.MEDIA_DESCRIPTOR_PARSE_ERROR);
                    }
                    final int recordType = (0xFF & segmentData[offset++]) + ((0xFF & segmentData[offset++]) << 8);
                    final int recordLength = (0xFF & segmentData[offset++]) + ((0xFF & segmentData[offset++]) << 8);
                    // After the type and length are read, the payload must fit in the remaining
                    // bytes; a declared length of 0 is accepted and yields an empty array for a
                    // type 1 record.
                    if (recordLength > segmentData.length - offset) {
                        throw new DRMAgentException("PlayReady object record is truncated", DRMError.MEDIA_DESCRIPTOR_PARSE_ERROR);
                    }
                    final Object[] recordInfo = { recordType, recordLength };
                    // If several type 1 records are present, each one overwrites the previous
                    // copy, so the last one is returned; other types are stepped over by their
                    // length.
                    if (recordType == 1) {
                        headerData = new byte[recordLength];
                        System.arraycopy(segmentData, offset, headerData, 0, recordLength);
                        found = true;
                    }
                    else {
                        (new Object[1])[0] = recordLength;
                    }
                    offset += recordLength;
                }
                if (found) {
                    (new Object[1])[0] = headerData.length;
                }
                // headerData stays null when no type 1 record was listed, and getDRMContent passes
                // that null on into a DRMHeaderInfo.
                return headerData;
            }
            DRMUtilities.logError("DRMAgentImpl", "[extractDRMHeaderFromStream] Could not find magic cookie, is this really a PR envelope?");
            throw new DRMAgentException("Could not find magic cookie stream, suspect it is not a PR envelope", DRMError.MEDIA_DESCRIPTOR_PARSE_ERROR);
        }
    }

    /**
     * Byte-level counterpart of notifyMediaDescriptor: the descriptor is decoded with the encoding
     * detected from its XML, passed through the same listener chain, and encoded back only if some
     * listener returned a replacement. With no replacement the original array is returned
     * untouched, so bytes that would not survive a decode and re-encode round trip keep their
     * exact form.
     */
    public static byte[] filterMediaDescriptor(byte[] descriptor, final URL url) {
        if (DRMAgentFactory.isInitialized()) {
            final DRMAgentImpl drmAgentImpl = (DRMAgentImpl)DRMAgentFactory.getInstance();
            URI uri = null;
            try {
                uri = url.toURI();
            }
            catch (URISyntaxException ex) {
                DRMUtilities.logError("DRMAgentImpl", "Error while converting URL to URI for mediaDescriptionReceived", ex);
            }
            // With no listeners the descriptor is never decoded, so an undecodable descriptor
            // causes an error only when at least one listener is registered.
            if (!drmAgentImpl.callbackListeners.isEmpty()) {
                boolean replaced = false;
                // The detected charset is used both for decoding and, on replacement, for
                // re-encoding, so the bytes handed back always use the encoding of the incoming
                // descriptor.
                final String encoding = DRMUtilities.detectXmlEncoding(descriptor);
                String text;
                // A decoding failure is fatal here, unlike a listener failure, and surfaces as a
                // DRMAgentException with the cause attached.
                try {
                    text = new String(descriptor, encoding);
                }
                catch (Exception ex) {
                    DRMUtilities.logError("DRMAgentImpl", "Error while making descriptor into string", ex);
                    throw new DRMAgentException("Error while converting descriptor into string: " + ex.getMessage(), ex);
                }
                for (final DRMCallbackListener drmCallbackListener : drmAgentImpl.callbackListeners) {
                    try {
                        String result = drmCallbackListener.mediaDescriptorReceived(text, uri);
                        if (result != null) {
                            replaced = true;
                        }
                        else {
                            result = text;
                        }
                        text = result;
                    }
                    catch (Exception ex) {
                        DRMUtilities.logError("DRMAgentImpl", "Error while invoking mediaDescriptorReceived", ex);
                    }
                }
                // replaced stays true once any listener returned non-null, even if a later
                // listener failed or returned the same text.
                if (replaced) {
                    DRMUtilities.logDebug("DRMAgentImpl", "New descriptor received via callback, will use");
                    // Re-encoding uses the detected encoding.
                    descriptor = text.getBytes(Charset.forName(encoding));
                }
            }
        }
        return descriptor;
    }

    /**
     * Builds content whose header is gathered from the URI itself. ASF fetches the
     * progressive-download header and, unless CLEARTEXT, writes it to one fixed file, tmpasf.dat,
     * in the cache directory, so each such call overwrites the previous file; PIFF and CFF build
     * an MP4 manifest that also supplies the headers; every other format keeps the fetched header
     * in memory. Local PIFF and CFF files reach this method through createFileContent.
     */
    private DRMContent createUriContent(final URI uri, final DRMContentFormat drmContentFormat, final DRMScheme drmScheme) throws Exception {
        DRMContentImpl drmContentImpl;
        switch (drmContentFormat) {
            case PLAYREADY_ASF: {
                final File file = new File(CacheManager.cacheDirectory, "tmpasf.dat");
                if (drmScheme != DRMScheme.CLEARTEXT) {
                    final byte[] headerData = ProgressiveDownloadHeader.fetchHeader(uri.toURL(), drmScheme, drmContentFormat).getHeaderData();
                    final DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(file));
                    try {
                        dataOutputStream.write(headerData);
                    }
                    finally {
                        dataOutputStream.close();
                    }
                }
                // For CLEARTEXT nothing is written, but the same file path is still handed to the
                // content.
                drmContentImpl = new DRMContentImpl(uri, drmScheme, drmContentFormat, file.getAbsoluteFile());
                break;
            }
            case PIFF:
            case CFF: {
                // EXOPLAYER always gets 0 here; other players get MP4NativeBridge.minimumFragmentLength
                // as set by setDRMAgentConfiguration.
                final MP4Manifest mp4Manifest = MP4NativeBridge.createManifest(uri, drmContentFormat, DRMUtilities.useInMemoryMediaCache, DRMUtilities.getPlayerType() == PlayerType.EXOPLAYER ? 0 : MP4NativeBridge.minimumFragmentLength);
                final List<DRMHeaderInfo> emptyList = Collections.emptyList();
                // Cleartext MP4 content keeps the parsed manifest but gets an immutable empty
                // header list, so an attempt to add to it would throw
                // UnsupportedOperationException.
                final List<DRMHeaderInfo> headerInfos = drmScheme != DRMScheme.CLEARTEXT ? mp4Manifest.getDRMHeaderInfos() : emptyList;
                // The player-specific configuration is applied to the client manifest before the
                // content object exists, for cleartext and protected content alike.
                SmoothStreamingHelper.configureForPlayer(DRMUtilities.getPlayerType(), mp4Manifest.getClientManifest());
                drmContentImpl = new DRMContentImpl(uri, drmScheme, drmContentFormat, headerInfos);
                drmContentImpl.setMP4Manifest(mp4Manifest);
                break;
            }
            default: {
                final List<DRMHeaderInfo> headerInfos = new ArrayList<DRMHeaderInfo>();
                if (drmScheme != DRMScheme.CLEARTEXT) {
                    final ProgressiveDownloadHeader header = ProgressiveDownloadHeader.fetchHeader(uri.toURL(), drmScheme, drmContentFormat);
                    headerInfos.add(new DRMHeaderInfo(header.getHeaderData()));
                }
                drmContentImpl = new DRMContentImpl(uri, drmScheme, drmContentFormat, headerInfos);
                break;
            }
        }
        this.finishContent(drmContentImpl);
        return drmContentImpl;
    }

    /**
     * Throws INVALID_STATE once shutdown has run; every call site invokes it inside
     * synchronized(this), so it cannot interleave with shutdown clearing the flag.
     */
    private void checkInitialized() {
        if (!this.initialized) {
            throw new DRMAgentException("No longer initialized", DRMError.INVALID_STATE);
        }
    }

    /**
     * Licenses headerless PlayReady content by downloading the web initiator named in the content
     * metadata and installing it as a PR_INITIATOR entitlement. A missing initiator URL throws
     * ENTITLEMENT_PREPARATION_ERROR, while any failure during download or installation is logged
     * and reported as false, so callers see a boolean rather than the cause.
     */
    private boolean acquireWebInitiatorLicense(final AcquireLicenseRequest acquireLicenseRequest) {
        boolean execute = true;
        final String metaData = acquireLicenseRequest.getDRMContent().getMetaData(DRMMetaData.WEB_INITIATOR_URL_SILENT);
        if (metaData == null || metaData.length() == 0) {
            DRMUtilities.logError("DRMAgentImpl", "Error extracting initiator URL from content");
            throw new DRMAgentException("Error extracting initiator URL from content", DRMError.ENTITLEMENT_PREPARATION_ERROR);
        }
        DRMUtilities.logInfo("DRMAgentImpl", "Web initiator URL: " + metaData);
        try {
            final HttpDataRetriever.RetrievalResult retrievalResult = new HttpDataRetriever.RetrievalResult();
            final HttpDataRetriever.RetrievalRequest retrievalRequest = new HttpDataRetriever.RetrievalRequest(HttpDataRetriever.RequestMethod.GET, new URL(metaData), 0);
            // Streaming mode hands back the response as an open stream; installEntitlement copies
            // it into memory, and the finally block closes it whether installation succeeded or
            // not.
            retrievalRequest.streaming = true;
            HttpDataRetriever.performRequest(retrievalRequest, retrievalResult);
            final InputStream stream = retrievalResult.stream;
            try {
                this.installEntitlement(new InstallEntitlementRequest(InstallEntitlementRequest.InstallEntitlementRequestType.PR_INITIATOR, stream));
            }
            finally {
                stream.close();
            }
        }
        catch (Exception ex) {
            DRMUtilities.logError("DRMAgentImpl", "Failed to download/install web initiator" + ex.getMessage(), ex);
            execute = false;
        }
        return execute;
    }

    /**
     * Generates the challenge synchronously, so challenge and URL errors are thrown to the caller,
     * then runs the caller's join-domain handler on a new thread and returns true before the
     * domain controller has been contacted.
     */
    private boolean joinDomainAsync(final JoinDomainRequest joinDomainRequest) {
        try {
            final GenerateJoinDomainChallengeResponse challengeResponse = this.retrieveJoinDomainChallenge(new ByteArrayInputStream(joinDomainRequest.getAcquireLicenseResponse()), joinDomainRequest.getCustomData());
            final String challenge = new String(challengeResponse.mChallenge);
            final URL acquireURL = new URL(challengeResponse.mDomainControllerURL);
            new Thread() {
                @Override
                public void run() {
                    joinDomainRequest.getDrmJoinDomainHandler().joinDomain(acquireURL, challenge);
                }
            }.start();
            return true;
        }
        catch (DRMAgentException ex) {
            throw ex;
        }
        catch (Exception cause) {
            throw new DRMAgentException(cause.getMessage(), cause);
        }
    }

    /**
     * Fetches and parses the Smooth Streaming manifest and configures it for the current player
     * type before deciding. A protected request needs protection in the manifest, and the codec
     * private data becomes its only header; a CLEARTEXT request is accepted for any manifest and
     * gets no header. The parser is kept as the content's stream provider, and non-agent
     * exceptions, network errors included, become MEDIA_DESCRIPTOR_PARSE_ERROR.
     */
    private DRMContent createSmoothContent(final URI uri, final DRMContentFormat drmContentFormat, final DRMScheme drmScheme) {
        try {
            final SmoothStreamingManifestParser manifest = SmoothStreamingManifestParser.fromUrl(uri.toURL());
            SmoothStreamingHelper.configureForPlayer(DRMUtilities.getPlayerType(), manifest);
            if (manifest.hasProtection() || drmScheme == DRMScheme.CLEARTEXT) {
                final ArrayList<DRMHeaderInfo> list = new ArrayList<DRMHeaderInfo>();
                if (drmScheme != DRMScheme.CLEARTEXT) {
                    list.add(new DRMHeaderInfo(manifest.getCodecPrivateData()));
                }
                final DRMContentImpl drmContentImpl = new DRMContentImpl(uri, drmScheme, drmContentFormat, list);
                drmContentImpl.setStreamProvider(manifest);
                this.finishContent(drmContentImpl);
                return drmContentImpl;
            }
            final String message = "Content located at '" + uri + "' is marked as DRM protected but the DRM Agent detected the content to be CLEARTEXT.";
            DRMUtilities.logDebug("DRMAgentImpl", message);
            throw new DRMAgentException(message, DRMError.INVALID_PARAMETER);
        }
        catch (DRMAgentException ex) {
            throw ex;
        }
        catch (Exception ex) {
            DRMUtilities.logError("DRMAgentImpl", "Error while retrieving/parsing manifest: " + ex.getMessage(), ex);
            throw new DRMAgentException("Error while retrieving/parsing manifest: " + ex.getMessage(), DRMError.MEDIA_DESCRIPTOR_PARSE_ERROR);
        }
    }

    private native void nativeVerifyQosApiSupportFeature(final long p0);

    /**
     * Synchronized and guarded, so a handle already set to 0 by shutdown is never returned;
     * methods that read nativeHandle directly depend on their own checkInitialized call instead.
     */
    public long getNativeHandle() {
        synchronized (this) {
            this.checkInitialized();
            return this.nativeHandle;
        }
    }

    /**
     * Returns the live configuration object, not a copy; setters called on it change the agent's
     * settings directly, without the validation and static updates that setDRMAgentConfiguration
     * performs.
     */
    @Override
    public DRMAgentConfiguration getAgentConfiguration() {
        return this.configuration;
    }

    /**
     * A second call returns at once. The flag is cleared first under the monitor, so any guarded
     * call that runs afterwards fails checkInitialized while the teardown proceeds. The download
     * manager is shut down and dropped before the native layer is uninitialized, and then the URL
     * mapper entries, QoS statistics, object pools and proxy settings are reset.
     */
    public void shutdown() {
        synchronized (this) {
            if (!this.initialized) {
                return;
            }
            this.initialized = false;
            DRMUtilities.stopHdcpCheck();
            if (this.downloadController != null) {
                this.downloadController.shutdown();
                this.downloadController = null;
            }
            DRMAgentNativeBridge.uninitialize(this.nativeHandle);
            this.nativeHandle = 0L;
            URLMapper.removeEntries((UUID)null);
            DRMUtilities.qosManager.clearNetworkStatistics();
            DRMUtilities.qosManager.clearPlaybackStatistics();
            ObjectPool.shutdownAll();
            DRMUtilities.proxyPort = -1;
            DRMUtilities.proxyHost = null;
        }
    }

    /**
     * Translates a native error code into a DRMError and forwards it to onError. Codes -7, -8, -22
     * and -6 have their own mappings, -8 choosing IO_HTTP_ERROR or IO_ERROR from the URI, and any
     * other code becomes GENERAL_DRM_ERROR. A null URL is forwarded as a null URI; a URL that does
     * not parse is logged and the error never reaches the listeners.
     */
    @Override
    public void onNativeError(final int errorCode, final String url) {
        try {
            URI uri;
            if (url == null) {
                uri = null;
            }
            else {
                uri = new URI(url);
            }
            final DRMError drmError;
            switch (errorCode) {
                case -7: {
                    drmError = DRMError.NO_RIGHTS;
                    break;
                }
                case -8: {
                    drmError = (DRMUtilities.isHttpUri(uri) ? DRMError.IO_HTTP_ERROR : DRMError.IO_ERROR);
                    break;
                }
                case -22: {
                    drmError = DRMError.POLICY_CHECK_FAILURE;
                    break;
                }
                case -6: {
                    drmError = DRMError.UNTRUSTED_TIME;
                    break;
                }
                default: {
                    drmError = DRMError.GENERAL_DRM_ERROR;
                    break;
                }
            }
            this.onError(drmError, uri);
        }
        catch (URISyntaxException ex) {
            DRMUtilities.logError("DRMAgentImpl", "Bad url received from native land: " + url);
        }
    }

    /**
     * Deduplicates, then delivers asynchronously. Under errorLock, an error equal to the previous
     * one within getNumSecondsToIgnoreSameError seconds is dropped while its time is still
     * recorded; anything else is recorded and posted to the main thread, where each listener is
     * called and its exceptions are logged.
     */
    @Override
    public void onError(final DRMError drmError, final URI uri) {
        this.errorLock.lock();
        try {
            final long currentTimeMillis = System.currentTimeMillis();
            // A different error in between resets the comparison, since only the single most
            // recent error is remembered.
            if (this.lastError != null && this.lastError == drmError) {
                DRMUtilities.logWarning("DRMAgentImpl", "The same error (%s) occurred before, examining last time", this.lastError.name());
                // Example with a 3-second window: errors of one kind at 0, 2000, 4500 and 8000 ms
                // are delivered, dropped, dropped and delivered, because each gap is measured from
                // the previous occurrence, dropped or not.
                if (currentTimeMillis - this.lastErrorTime < this.configuration.getNumSecondsToIgnoreSameError() * 1000) {
                    DRMUtilities.logDebug("DRMAgentImpl", "Same error occurred less than 3 second(s) ago, will drop");
                    this.lastErrorTime = currentTimeMillis;
                    return;
                }
            }
            this.lastError = drmError;
            this.lastErrorTime = currentTimeMillis;
        }
        finally {
            this.errorLock.unlock();
        }
        // The lock is released before posting, so listeners run without it and can trigger new
        // errors without blocking on errorLock.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (final DRMCallbackListener drmCallbackListener : callbackListeners) {
                    try {
                        drmCallbackListener.errorReceived(drmError, uri);
                    }
                    catch (Exception cause) {
                        DRMUtilities.logError("DRMAgentImpl", "Error while propagating error", cause);
                    }
                }
            }
        });
    }

    /**
     * Chooses the path by handler: with no handler on the request or in the configuration the
     * built-in silent path runs; otherwise the delegated path runs with the request's handler,
     * falling back to the configured one.
     */
    @Override
    public boolean acquireLicense(final AcquireLicenseRequest acquireLicenseRequest) {
        DRMUtilities.requireNonNull("acquireLicenseRequest", acquireLicenseRequest);
        acquireLicenseRequest.toString();
        return acquireLicenseRequest.getDRMLicenseAcquisitionHandler() == null && this.configuration.getDRMLicenseAcquisitionHandler() == null ? this.acquireSilentLicense(acquireLicenseRequest) : this.acquireDelegatedLicense(acquireLicenseRequest, (acquireLicenseRequest.getDRMLicenseAcquisitionHandler() != null) ? acquireLicenseRequest.getDRMLicenseAcquisitionHandler() : this.configuration.getDRMLicenseAcquisitionHandler());
    }

    /**
     * Adding the same listener twice has no effect, since the set holds each listener once.
     */
    @Override
    public void addDRMCallbackListener(final DRMCallbackListener drmCallbackListener) {
        DRMUtilities.requireNonNull("drmCallbackListener", drmCallbackListener);
        this.callbackListeners.add(drmCallbackListener);
    }

    /**
     * Registers at most one receiver per agent: once one exists, later calls do nothing, even with
     * another context. The same receiver is registered for every action string in the filter.
     */
    @Override
    public void addHDMIBroadcastReceiver(final Context context) {
        DRMUtilities.requireNonNull("context", context);
        synchronized (this) {
            this.checkInitialized();
            if (this.hdmiReceiver == null) {
                this.hdmiReceiver = new HDMIBroadcastReceiver();
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.HDMI_PLUGGED");
                intentFilter.addAction("android.intent.action.HDMI_PLUG");
                intentFilter.addAction("com.motorola.intent.action.externaldisplaystate");
                intentFilter.addAction("HDMI_CONNECTED");
                intentFilter.addAction("HDMI_DISCONNECTED");
                intentFilter.addAction("android.intent.action.WIDI_TURNED");
                context.registerReceiver(this.hdmiReceiver, intentFilter);
            }
        }
    }

    /**
     * downloadController is created on first use, and shutdown sets it back to null.
     * This and the other download calls below obtain it through requireDownloadController.
     */
    private DownloadManagerImpl requireDownloadController() {
        if (this.downloadController == null) {
            this.downloadController = new DownloadManagerImpl();
        }
        return this.downloadController;
    }

    /**
     * This and the other download and cache calls below run under the monitor after
     * checkInitialized, so no download manager can be created after shutdown has dropped it.
     */
    @Override
    public int cancelAllPendingDownloads() {
        synchronized (this) {
            this.checkInitialized();
            return this.requireDownloadController().cancelAllPendingDownloads();
        }
    }

    @Override
    public boolean cancelDownload(final UUID uuid) {
        synchronized (this) {
            this.checkInitialized();
            return this.requireDownloadController().cancelDownload(uuid);
        }
    }

    /**
     * LICENSES resets the native license store, EXPIRED_LICENSES runs the native cleanup instead,
     * CACHED_MEDIA clears the media cache, POOLED_OBJECT_INSTANCES shuts the pools down, and ALL
     * combines the store reset, cache clear, QoS statistics clear and pool shutdown. Any other
     * option value matches no case and does nothing.
     */
    @Override
    public void cleanup(final DRMPurgeOption drmPurgeOption) {
        DRMUtilities.requireNonNull("drmPurgeOption", drmPurgeOption);
        synchronized (this) {
            this.checkInitialized();
            switch (drmPurgeOption) {
                case ALL: {
                    DRMAgentNativeBridge.databaseStoreReset(null);
                    CacheManager.clearCache();
                    DRMUtilities.qosManager.clearPlaybackStatistics();
                    DRMUtilities.qosManager.clearNetworkStatistics();
                    ObjectPool.shutdownAll();
                    break;
                }
                case LICENSES: {
                    DRMAgentNativeBridge.databaseStoreReset(null);
                    break;
                }
                case EXPIRED_LICENSES: {
                    DRMAgentNativeBridge.databaseStoreCleanup();
                    break;
                }
                case CACHED_MEDIA: {
                    CacheManager.clearCache();
                    break;
                }
                case POOLED_OBJECT_INSTANCES: {
                    ObjectPool.shutdownAll();
                    break;
                }
            }
        }
    }

    @Override
    public boolean clearCachedData(final URI uri) {
        synchronized (this) {
            this.checkInitialized();
            return this.requireDownloadController().clearCachedData(uri);
        }
    }

    @Override
    public UUID download(final DRMContent drmContent) {
        synchronized (this) {
            this.checkInitialized();
            return this.requireDownloadController().download(drmContent);
        }
    }

    /**
     * Returns a fresh snapshot rather than the live object, so callers can edit it and pass it
     * back to setDRMAgentConfiguration. The HTTP helper comes from the static
     * DRMUtilities.httpHelper when one is set there, otherwise from the configuration.
     */
    @Override
    public DRMAgentConfiguration getDRMAgentConfiguration() {
        final DRMAgentConfiguration drmAgentConfiguration = new DRMAgentConfiguration();
        drmAgentConfiguration.setHttpConnectionHelper((DRMUtilities.httpHelper != null) ? DRMUtilities.httpHelper : this.configuration.getHttpConnectionHelper());
        drmAgentConfiguration.setUserAgent(this.configuration.getUserAgent());
        drmAgentConfiguration.setUseHeadlessHLS(this.configuration.useHeadlessHLS());
        drmAgentConfiguration.setNativePlayerBufferSize(this.configuration.getNativePlayerBufferSize());
        drmAgentConfiguration.setDRMLicenseAcquisitionHandler(this.configuration.getDRMLicenseAcquisitionHandler());
        drmAgentConfiguration.setContentCachePath(this.configuration.getContentCachePath());
        drmAgentConfiguration.setNumSecondsToIgnoreSameError(this.configuration.getNumSecondsToIgnoreSameError());
        drmAgentConfiguration.setJoinDomainFriendlyName(this.configuration.getJoinDomainFriendlyName());
        drmAgentConfiguration.setDeviceProperties(this.configuration.getDeviceProperties());
        drmAgentConfiguration.setHttpsTrustAllSSLCertificates(this.configuration.isHttpsTrustAllSSLCertificates());
        drmAgentConfiguration.setQosEnabled(this.configuration.isQosEnabled());
        drmAgentConfiguration.setOfflineMode(this.configuration.isOfflineMode());
        drmAgentConfiguration.setHttpConnectionDataTimeout(this.configuration.getHttpConnectionDataTimeout());
        drmAgentConfiguration.setHttpConnectionTimeout(this.configuration.getHttpConnectionTimeout());
        return drmAgentConfiguration;
    }

    /**
     * Derives the scheme from the format and delegates: the streaming and PlayReady container
     * formats map to PLAYREADY, WINDOWS_MEDIA to WMDRM and OMA20_DCF to OMA_V20. Any other format,
     * MPEG_DASH and CFF included, throws IllegalStateException, so those need the overload that
     * takes a scheme.
     */
    @Override
    public DRMContent getDRMContent(final URI uri, final DRMContentFormat drmContentFormat) {
        final DRMScheme drmScheme;
        switch (drmContentFormat) {
            case HTTP_LIVE_STREAMING:
            case SMOOTH_STREAMING:
            case PLAYREADY_ASF:
            case PLAYREADY_ENVELOPE:
            case PIFF: {
                drmScheme = DRMScheme.PLAYREADY;
                break;
            }
            case WINDOWS_MEDIA: {
                drmScheme = DRMScheme.WMDRM;
                break;
            }
            case OMA20_DCF: {
                drmScheme = DRMScheme.OMA_V20;
                break;
            }
            default: {
                throw new IllegalStateException("Unhandled content format: " + drmContentFormat);
            }
        }
        return this.getDRMContent(uri, drmContentFormat, drmScheme);
    }

    /**
     * Opens content of any supported format under the monitor, after the native systemShakedown.
     * Each format branch gathers DRM headers its own way and returns through finishContent; a
     * protected request on content found to carry no protection fails with INVALID_PARAMETER.
     * DRMAgentException is logged and rethrown, and any other exception is logged and wrapped, so
     * callers only ever see DRMAgentException from the branches.
     */
    @Override
    public DRMContent getDRMContent(final URI uri, final DRMContentFormat drmContentFormat, final DRMScheme drmScheme) {
        DRMUtilities.requireNonNull("uri", uri);
        DRMUtilities.requireNonNull("drmContentFormat", drmContentFormat);
        DRMUtilities.requireNonNull("drmScheme", drmScheme);
        synchronized (this) {
            this.checkInitialized();
            DRMAgentNativeBridge.systemShakedown();
            DRMUtilities.logDebug("DRMAgentImpl", "Creating DRM content instance from URI: " + uri);
            new StringBuilder("DRM content format: ").append(drmContentFormat);
            new StringBuilder("DRM scheme: ").append(drmScheme);
            final long currentTimeMillis = System.currentTimeMillis();
            boolean opened = false;
            try {
                switch (drmContentFormat) {
                    case WINDOWS_MEDIA: {
                        final DRMScheme[] schemes = { DRMScheme.CLEARTEXT, DRMScheme.WMDRM };
                        DRMContent drmContent;
                        if (DRMUtilities.isHttpUri(uri)) {
                            drmContent = this.createUriContent(uri, drmContentFormat, drmScheme);
                        }
                        else {
                            drmContent = this.createFileContent(uri, drmContentFormat, drmScheme);
                        }
                        opened = true;
                        return drmContent;
                    }
                    case HTTP_LIVE_STREAMING: {
                        checkHttpUri(uri, drmContentFormat);
                        final DRMScheme[] schemes = { DRMScheme.CLEARTEXT, DRMScheme.PLAYREADY };
                        final HlsMediaDescriptor hlsPlaylist = new HlsMediaDescriptor(uri.toURL(), false);
                        // The compatibility setting installs a query-parameter URL rewriter on the
                        // playlist before parse is called, so the rewriter is in place for the
                        // parse.
                        if ((boolean)PlayerSettings.getProperty(HlsExtensionSettings.useCompatibilityHacks)) {
                            hlsPlaylist.setUrlRewriter(new QueryParamUrlRewriter());
                        }
                        final boolean headlessHLS = this.configuration.useHeadlessHLS();
                        KeyExtensionsParserCallback callback;
                        KeyExtensionManager manager;
                        // Headless HLS parses with a key-extension callback and turns eager
                        // loading off; otherwise the callback is null and the header is read from
                        // the PlayReady envelope of the first media data below.
                        if (headlessHLS) {
                            manager = new KeyExtensionManager();
                            callback = new KeyExtensionsParserCallback();
                            hlsPlaylist.eagerLoad = false;
                        }
                        else {
                            manager = null;
                            callback = null;
                        }
                        hlsPlaylist.parse(callback);
                        // Only the first key extension supplies the DRM header, although all
                        // extensions are registered with the manager. When headless mode finds no
                        // extensions, processing falls through to the envelope path below.
                        if (headlessHLS && callback.hasExtensions()) {
                            final KeyExtensionInformation keyExtensionInformation = callback.getExtensions().get(0);
                            final ArrayList<DRMHeaderInfo> list = new ArrayList<DRMHeaderInfo>();
                            list.add(new DRMHeaderInfo(keyExtensionInformation.drmHeader));
                            URI contentUri = uri;
                            // For player types that PlayerType does not list as supported, the
                            // content URI is switched to the playlist's redirect URL when one is
                            // present; supported players keep the original URI.
                            if (!PlayerType.isSupportedPlayer(DRMUtilities.getPlayerType())) {
                                final URL redirectUrl = hlsPlaylist.getRedirectUrl();
                                contentUri = uri;
                                if (redirectUrl != null) {
                                    contentUri = redirectUrl.toURI();
                                }
                            }
                            final DRMContentImpl drmContentImpl = new DRMContentImpl(contentUri, drmScheme, drmContentFormat, list);
                            this.finishContent(drmContentImpl);
                            drmContentImpl.setHlsPlaylist(hlsPlaylist);
                            drmContentImpl.setKeyExtensionManager(manager);
                            // Registration has to follow finishContent, because that call creates
                            // the session ID used as the key.
                            manager.registerKeyExtensions(drmContentImpl.getSessionID(), callback.getExtensions());
                            opened = true;
                            return drmContentImpl;
                        }
                        // A protected request needs a playable segment, and its header then comes
                        // from the PlayReady envelope; CLEARTEXT requests skip the envelope and
                        // keep an empty header list.
                        if (!hlsPlaylist.hasPlayableSegment() && drmScheme != DRMScheme.CLEARTEXT) {
                            final String message = "Content located at '" + uri + "' is marked as DRM protected but the DRM Agent detected the content to be CLEARTEXT.";
                            DRMUtilities.logDebug("DRMAgentImpl", message);
                            throw new DRMAgentException(message, DRMError.INVALID_PARAMETER);
                        }
                        final List<DRMHeaderInfo> list = new ArrayList<DRMHeaderInfo>();
                        if (drmScheme != DRMScheme.CLEARTEXT) {
                            list.add(new DRMHeaderInfo(extractPlayReadyData(hlsPlaylist)));
                        }
                        final DRMContentImpl drmContentImpl = new DRMContentImpl(uri, drmScheme, drmContentFormat, list);
                        drmContentImpl.setHlsPlaylist(hlsPlaylist);
                        this.finishContent(drmContentImpl);
                        opened = true;
                        return drmContentImpl;
                    }
                    case MPEG_DASH: {
                        checkHttpUri(uri, drmContentFormat);
                        final DRMScheme[] schemes = { DRMScheme.CLEARTEXT, DRMScheme.PLAYREADY };
                        // The DASH manifest is fetched here only to pull out protection data; null
                        // means none was found, which fails a protected request and is accepted
                        // for CLEARTEXT.
                        final byte[] protectionData = DashManifestParser.getProtectionData(uri.toURL());
                        if (protectionData == null && drmScheme != DRMScheme.CLEARTEXT) {
                            final String message = "Content located at '" + uri + "' is marked as DRM protected but the DRM Agent detected the content to be CLEARTEXT.";
                            DRMUtilities.logDebug("DRMAgentImpl", message);
                            throw new DRMAgentException(message, DRMError.INVALID_PARAMETER);
                        }
                        final List<DRMHeaderInfo> list = new ArrayList<DRMHeaderInfo>();
                        if (drmScheme != DRMScheme.CLEARTEXT) {
                            list.add(new DRMHeaderInfo(protectionData));
                        }
                        final DRMContentImpl drmContentImpl = new DRMContentImpl(uri, drmScheme, drmContentFormat, list);
                        this.finishContent(drmContentImpl);
                        opened = true;
                        return drmContentImpl;
                    }
                    case SMOOTH_STREAMING: {
                        checkHttpUri(uri, drmContentFormat);
                        final DRMScheme[] schemes = { DRMScheme.CLEARTEXT, DRMScheme.PLAYREADY };
                        final DRMContent drmContent = this.createSmoothContent(uri, drmContentFormat, drmScheme);
                        opened = true;
                        return drmContent;
                    }
                    case PIFF:
                    case CFF: {
                        final DRMScheme[] schemes = { DRMScheme.CLEARTEXT, DRMScheme.PLAYREADY };
                        DRMContent drmContent;
                        // HTTP URIs go through createUriContent; any other URI goes through
                        // createFileContent, which for PIFF and CFF checks the file and then
                        // builds the same MP4 manifest.
                        if (DRMUtilities.isHttpUri(uri)) {
                            drmContent = this.createUriContent(uri, drmContentFormat, drmScheme);
                        }
                        else {
                            drmContent = this.createFileContent(uri, drmContentFormat, drmScheme);
                        }
                        opened = true;
                        return drmContent;
                    }
                    case PLAYREADY_ASF: {
                        final DRMScheme[] schemes = { DRMScheme.CLEARTEXT, DRMScheme.PLAYREADY };
                        DRMContent drmContent;
                        if (DRMUtilities.isHttpUri(uri)) {
                            drmContent = this.createUriContent(uri, drmContentFormat, drmScheme);
                        }
                        else {
                            drmContent = this.createFileContent(uri, drmContentFormat, drmScheme);
                        }
                        opened = true;
                        return drmContent;
                    }
                    // Formats without their own branch, such as OMA20_DCF, are read as local
                    // files, and createFileContent rejects non-file URIs.
                    default: {
                        final DRMContent drmContent = this.createFileContent(uri, drmContentFormat, drmScheme);
                        opened = true;
                        return drmContent;
                    }
                }
            }
            catch (DRMAgentException error) {
                DRMUtilities.logError("DRMAgentImpl", error.getMessage(), error);
                throw error;
            }
            catch (Exception ex) {
                DRMUtilities.logError("DRMAgentImpl", ex.getMessage(), ex);
                throw new DRMAgentException(ex.getMessage(), ex);
            }
            finally {
                if (opened) {
                    final long openedTimeMillis = System.currentTimeMillis();
                    new StringBuilder("Content opened in ").append(openedTimeMillis - currentTimeMillis).append(" millisecond(s)");
                }
            }
        }
    }

    /**
     * Builds content straight from a caller-supplied header without fetching anything; it gets the
     * same finishContent settings as URI-based content.
     */
    @Override
    public DRMContent getDRMContent(final byte[] drmHeader, final DRMContentFormat drmContentFormat, final DRMScheme drmScheme) {
        DRMUtilities.requireNonNull("drmHeader", drmHeader);
        DRMUtilities.requireNonNull("drmContentFormat", drmContentFormat);
        DRMUtilities.requireNonNull("drmScheme", drmScheme);
        synchronized (this) {
            this.checkInitialized();
            DRMAgentNativeBridge.systemShakedown();
            DRMUtilities.logDebug("DRMAgentImpl", "Retrieving content information from DRM header");
            new StringBuilder("DRM content format: ").append(drmContentFormat);
            new StringBuilder("DRM scheme: ").append(drmScheme);
            final DRMContentImpl drmContentImpl = new DRMContentImpl(drmContentFormat, drmScheme, drmHeader);
            this.finishContent(drmContentImpl);
            return drmContentImpl;
        }
    }

    /**
     * Each call creates a new store object, after the initialized check.
     */
    @Override
    public Map<String, Object> getDRMSecureStore() {
        synchronized (this) {
            this.checkInitialized();
            return new DRMSecureStoreImpl();
        }
    }

    /**
     * Same lazy creation as requireDownloadController, exposed as the public DownloadManager;
     * after shutdown it throws instead of creating a new one.
     */
    @Override
    public DownloadManager getDownloadManager() {
        synchronized (this) {
            this.checkInitialized();
            if (this.downloadController == null) {
                this.downloadController = new DownloadManagerImpl();
            }
            return this.downloadController;
        }
    }

    @Override
    public UUID getPlayReadyDeviceID() {
        return DRMAgentNativeBridge.getPlayReadyDeviceID();
    }

    /**
     * Asks the native layer to confirm QoS support before handing out the shared QoS manager; a
     * NativeLayerException becomes a DRMAgentException carrying the native DRMError.
     * getNativeHandle re-enters the monitor already held here, which Java monitors allow.
     */
    @Override
    public QOSManager getQOSManager() {
        synchronized (this) {
            try {
                this.checkInitialized();
                this.nativeVerifyQosApiSupportFeature(this.getNativeHandle());
                return DRMUtilities.qosManager;
            }
            catch (NativeLayerException cause) {
                throw new DRMAgentException("Error while retrieving QoSManager", cause.getDRMError());
            }
        }
    }

    /**
     * Reads the whole entitlement stream into memory before the native call, so the bridge gets
     * the bytes with their exact length; the stream is not closed here, so callers such as
     * acquireWebInitiatorLicense close it. The configured join-domain friendly name and the
     * request's custom data travel along. An interruption during the copy maps to INVALID_STATE,
     * any other non-agent failure to IO_ERROR.
     */
    @Override
    public InstallEntitlementResponse installEntitlement(final InstallEntitlementRequest installEntitlementRequest) {
        DRMUtilities.requireNonNull("installationEntitlementRequest", installEntitlementRequest);
        synchronized (this) {
            try {
                this.checkInitialized();
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                StreamBufferUtils.copyStream(installEntitlementRequest.getInputStream(), byteArrayOutputStream, 0, 16192);
                final byte[] byteArray = byteArrayOutputStream.toByteArray();
                new StringBuilder("Installing the license - data length: ").append(byteArray.length).append(", DRMEntitlementType: ").append(installEntitlementRequest.getDRMEntitlementType().name()).append(", custom data: ").append(installEntitlementRequest.getCustomData());
                return DRMAgentNativeBridge.installLicense(this.nativeHandle, new ByteArrayInputStream(byteArray), byteArray.length, installEntitlementRequest.getDRMEntitlementType(), this.configuration.getJoinDomainFriendlyName(), installEntitlementRequest.getCustomData());
            }
            catch (DRMAgentException ex) {
                throw ex;
            }
            catch (Exception cause) {
                // copyStream throws its IOException and InterruptedException undeclared.
                if (cause instanceof InterruptedException) {
                    throw new DRMAgentException("Interrupted while installing entitlement", DRMError.INVALID_STATE, cause);
                }
                DRMUtilities.logError("DRMAgentImpl", "Error while installing entitlement", cause);
                throw new DRMAgentException("Error while installing entitlement: " + cause.getMessage(), DRMError.IO_ERROR, cause);
            }
        }
    }

    @Override
    public DRMCacheState isCached(final URI uri) {
        synchronized (this) {
            this.checkInitialized();
            return this.requireDownloadController().isCached(uri);
        }
    }

    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Unlike the download calls, it skips checkInitialized and passes null to the bridge.
     */
    @Override
    public boolean isTimeTrusted() {
        synchronized (this) {
            return DRMAgentNativeBridge.isTimeTrusted(null);
        }
    }

    /**
     * A request without its own join-domain handler runs synchronously with the built-in handler
     * and returns its success; with a handler the exchange runs on a new thread, and true only
     * means it was started.
     */
    @Override
    public boolean joinDomain(final JoinDomainRequest joinDomainRequest) {
        DRMUtilities.requireNonNull("acquireJoinDomain", joinDomainRequest);
        if (joinDomainRequest.getDrmJoinDomainHandler() == null) {
            return this.joinDomainSync(joinDomainRequest);
        }
        return this.joinDomainAsync(joinDomainRequest);
    }

    @Override
    public SecureDeviceResult performSecureDeviceCheck(final Context context) {
        synchronized (this) {
            this.checkInitialized();
            return DRMAgentNativeBridge.performSecureDeviceCheck(this.getNativeHandle(), context);
        }
    }

    /**
     * Alias for cleanup, with the same options and checks.
     */
    @Override
    public void purgeDatabase(final DRMPurgeOption drmPurgeOption) {
        this.cleanup(drmPurgeOption);
    }

    @Override
    public void removeDRMCallbackListener(final DRMCallbackListener drmCallbackListener) {
        DRMUtilities.requireNonNull("drmCallbackListener", drmCallbackListener);
        this.callbackListeners.remove(drmCallbackListener);
    }

    /**
     * Not guarded by the monitor or checkInitialized. The context should be the one used for
     * registration, since Android rejects unregistering a receiver that context never registered;
     * the field is cleared only after unregisterReceiver returns, so a failed call leaves it set.
     */
    @Override
    public void removeHDMIBroadcastReceiver(final Context context) {
        DRMUtilities.requireNonNull("context", context);
        if (this.hdmiReceiver != null) {
            context.unregisterReceiver(this.hdmiReceiver);
            this.hdmiReceiver = null;
        }
    }

    @Override
    public List<DRMCacheInfo> retrieveDRMCacheInfo() {
        synchronized (this) {
            this.checkInitialized();
            return this.requireDownloadController().retrieveDRMCacheInfo();
        }
    }

    @Override
    public DRMCacheStatus retrieveDRMCacheStatus() {
        synchronized (this) {
            this.checkInitialized();
            return this.requireDownloadController().retrieveDRMCacheStatus();
        }
    }

    @Override
    public List<DRMContent> retrieveDownloadingDRMContent() {
        synchronized (this) {
            this.checkInitialized();
            return this.requireDownloadController().retrieveDownloadingDRMContent();
        }
    }

    /**
     * Buffers the license response fully, then asks the native layer for a join-domain challenge
     * using the configured friendly name and the caller's custom data. A null result becomes
     * ENTITLEMENT_PREPARATION_ERROR, and copy failures map as in installEntitlement. It is neither
     * synchronized nor guarded and reads nativeHandle directly, so after shutdown the native call
     * receives a handle of 0.
     */
    @Override
    public GenerateJoinDomainChallengeResponse retrieveJoinDomainChallenge(final InputStream inputStream, final String customData) {
        DRMUtilities.requireNonNull("licenseRequestResponse", inputStream);
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            StreamBufferUtils.copyStream(inputStream, byteArrayOutputStream, 0, 16192);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            final GenerateJoinDomainChallengeResponse challengeResponse = DRMAgentNativeBridge.generateJoinDomainChallenge(this.nativeHandle, new ByteArrayInputStream(byteArray), byteArray.length, this.configuration.getJoinDomainFriendlyName(), customData);
            if (challengeResponse == null) {
                throw new DRMAgentException("Generating Domain challenge failed", DRMError.ENTITLEMENT_PREPARATION_ERROR);
            }
            return challengeResponse;
        }
        catch (DRMAgentException ex) {
            throw ex;
        }
        catch (Exception ex) {
            // copyStream throws its IOException and InterruptedException undeclared.
            if (ex instanceof InterruptedException) {
                throw new DRMAgentException("Interrupted while installing entitlement", DRMError.INVALID_STATE, ex);
            }
            DRMUtilities.logError("DRMAgentImpl", "Error while retrieving joinDomain challenge", ex);
            throw new DRMAgentException("Error while retrieving joinDomain challenge: " + ex.getMessage(), DRMError.IO_ERROR, ex);
        }
    }

    /**
     * Only DRMAgentException is caught, logged and rewrapped with a prefixed message; other
     * runtime exceptions from the bridge pass through unchanged.
     */
    @Override
    public RetrieveJoinedDomainsResponse[] retrieveJoinedDomains() {
        try {
            return DRMAgentNativeBridge.domainsGetInfo(this.nativeHandle);
        }
        catch (DRMAgentException error) {
            DRMUtilities.logError("DRMAgentImpl", "Error while calling domainsGetInfo", error);
            throw new DRMAgentException("Error while calling domainsGetInfo: " + error.getMessage(), error);
        }
    }

    /**
     * Copies the given configuration into the live one and pushes the values into the static state
     * other classes read: DRMUtilities, the shared ConnectionFactory, CacheManager,
     * MP4NativeBridge and the object pool defaults. Steps run in order and are not rolled back, so
     * a failure part way, such as the QoS check or an unusable cache path, leaves earlier fields
     * applied. Player settings are read here too, so changes to them apply on the next call.
     */
    @Override
    public void setDRMAgentConfiguration(final DRMAgentConfiguration drmAgentConfiguration) {
        DRMUtilities.requireNonNull("drmAgentConfiguration", drmAgentConfiguration);
        synchronized (this) {
            this.checkInitialized();
            // Device properties are validated before anything is copied, so a rejection at this
            // point leaves the configuration untouched.
            DRMUtilities.validateDeviceProperties(drmAgentConfiguration.getDeviceProperties());
            this.configuration.setDeviceProperties(drmAgentConfiguration.getDeviceProperties());
            this.configuration.setUseHeadlessHLS(drmAgentConfiguration.useHeadlessHLS());
            this.configuration.setHttpConnectionHelper(drmAgentConfiguration.getHttpConnectionHelper());
            this.configuration.setHttpConnectionTimeout(drmAgentConfiguration.getHttpConnectionTimeout());
            this.configuration.setHttpConnectionDataTimeout(drmAgentConfiguration.getHttpConnectionDataTimeout());
            this.configuration.setHttpsTrustAllSSLCertificates(drmAgentConfiguration.isHttpsTrustAllSSLCertificates());
            this.configuration.setNativePlayerBufferSize(drmAgentConfiguration.getNativePlayerBufferSize());
            this.configuration.setUserAgent(drmAgentConfiguration.getUserAgent());
            this.configuration.setJoinDomainFriendlyName(drmAgentConfiguration.getJoinDomainFriendlyName());
            this.configuration.setNumSecondsToIgnoreSameError(drmAgentConfiguration.getNumSecondsToIgnoreSameError());
            // QoS can only be enabled after the native layer confirms support; the check runs
            // before the flag is stored, so a failure keeps the previous QoS setting. Disabling
            // needs no check.
            if (drmAgentConfiguration.isQosEnabled()) {
                try {
                    this.nativeVerifyQosApiSupportFeature(this.getNativeHandle());
                }
                catch (NativeLayerException cause) {
                    throw new DRMAgentException("Error while enabling QoS API", cause.getDRMError());
                }
            }
            this.configuration.setQosEnabled(drmAgentConfiguration.isQosEnabled());
            DRMUtilities.qosManager.setQOSEnabled(drmAgentConfiguration.isQosEnabled());
            this.configuration.setOfflineMode(drmAgentConfiguration.isOfflineMode());
            DRMUtilities.offlineMode = drmAgentConfiguration.isOfflineMode();
            // The connection helper, timeouts and user agent are copied into the shared
            // ConnectionFactory; the user agent is taken from DRMUtilities.getUserAgent rather
            // than straight from the new configuration.
            DRMUtilities.httpHelper = drmAgentConfiguration.getHttpConnectionHelper();
            DRMUtilities.connectionFactory.connectionHelper = DRMUtilities.httpHelper;
            DRMUtilities.connectionFactory.connectTimeoutSeconds = drmAgentConfiguration.getHttpConnectionTimeout();
            DRMUtilities.connectionFactory.readTimeoutSeconds = drmAgentConfiguration.getHttpConnectionDataTimeout();
            DRMUtilities.connectionFactory.userAgent = DRMUtilities.getUserAgent();
            // The proxy is updated only when both host and port are set; otherwise any previous
            // proxy stays in place until shutdown resets it.
            if (PlayerSettings.hasProperty(HttpSettings.proxyHost) && PlayerSettings.hasProperty(HttpSettings.proxyPort)) {
                DRMUtilities.proxyHost = PlayerSettings.getProperty(HttpSettings.proxyHost);
                DRMUtilities.proxyPort = (int)PlayerSettings.getProperty(HttpSettings.proxyPort);
                DRMUtilities.logDebug("DRMAgentImpl", "Proxy configuration received: " + DRMUtilities.proxyHost + ":" + DRMUtilities.proxyPort);
            }
            // The in-memory cache flag is written to DRMUtilities and CacheManager in one chained
            // assignment, so the two copies always match.
            CacheManager.inMemory = (DRMUtilities.useInMemoryMediaCache = (boolean)PlayerSettings.getProperty(GeneralSettings.useInMemoryMediaCache));
            MP4NativeBridge.minimumFragmentLength = (int)PlayerSettings.getProperty(Mp4Settings.minimumFragmentLength);
            // Example: a minimumFragmentLength setting of 0 becomes 3 on API level 21 and above
            // but stays 0 below it; any nonzero value is kept as set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && MP4NativeBridge.minimumFragmentLength == 0) {
                MP4NativeBridge.minimumFragmentLength = 3;
            }
            MP4NativeBridge.forceUriResolving = (boolean)PlayerSettings.getProperty(Mp4Settings.forceUriResolving);
            this.configuration.setDRMLicenseAcquisitionHandler(drmAgentConfiguration.getDRMLicenseAcquisitionHandler());
            ByteBufferObjectPool.defaultCapacity = (int)PlayerSettings.getProperty(ObjectPoolSettings.byteBufferDefaultSize);
            ByteArrayObjectPool.defaultBufferSize = (int)PlayerSettings.getProperty(ObjectPoolSettings.byteArrayDefaultSize);
            // A null path keeps the current one, an equal path is skipped, and a new path must be
            // creatable or already readable and writable, else IO_FILE_ACCESS_DENIED is thrown.
            // Only the path is switched, and CacheManager.cacheDirectory follows it.
            final String contentCachePath = drmAgentConfiguration.getContentCachePath();
            if (contentCachePath == null) {
                DRMUtilities.logWarning("DRMAgentImpl", "New content path is null, will not replace existing path", new Object[0]);
            }
            else if (!this.configuration.getContentCachePath().equals(contentCachePath)) {
                final File file = new File(contentCachePath);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        DRMUtilities.logError("DRMAgentImpl", "New path " + contentCachePath + " seems not writeable, could not create cache directory");
                        throw new DRMAgentException("New path " + contentCachePath + " seems not writeable, could not create cache directory", DRMError.IO_FILE_ACCESS_DENIED);
                    }
                }
                else if (!file.canRead() || !file.canWrite()) {
                    DRMUtilities.logError("DRMAgentImpl", "New path " + contentCachePath + " seems not writeable, could not create cache directory");
                    throw new DRMAgentException("New path " + contentCachePath + " seems not writeable, could not create cache directory", DRMError.IO_FILE_ACCESS_DENIED);
                }
                this.configuration.setContentCachePath(contentCachePath);
                CacheManager.cacheDirectory = contentCachePath;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && PlayerType.isSupportedPlayer(DRMUtilities.getPlayerType())) {
                DRMUtilities.logWarning("DRMAgentImpl", "Native player support is only available on SDK version 14 (ICS) and above", new Object[0]);
            }
            DRMUtilities.logDebug("DRMAgentImpl", "Updated configuration: " + this.configuration);
        }
    }

    /**
     * Only PLAYREADY is handled: revocation data from RevocationDataRetriever is installed as a
     * PR_REVOCATION_DATA entitlement while the monitor is held, which installEntitlement
     * re-enters. Any other scheme throws a DRMAgentException.
     */
    @Override
    public void updateRevocationData(final DRMScheme drmScheme) {
        DRMUtilities.requireNonNull("drmScheme", drmScheme);
        synchronized (this) {
            this.checkInitialized();
            switch (drmScheme) {
                case PLAYREADY: {
                    final byte[] revocationData = RevocationDataRetriever.retrieveRevocationData();
                    this.installEntitlement(new InstallEntitlementRequest(InstallEntitlementRequest.InstallEntitlementRequestType.PR_REVOCATION_DATA, revocationData));
                    break;
                }
                default: {
                    throw new DRMAgentException("Only PlayReady DRM supports updating of revocation data currently");
                }
            }
        }
    }
}
