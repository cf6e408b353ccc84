package com.obmelia.drmagent.v2.internal.nativeplayer.proxy;

import android.os.Build;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMAgentImpl;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.NativeLayerException;
import com.obmelia.drmagent.v2.internal.PlayerType;
import com.obmelia.drmagent.v2.internal.nativeplayer.URLMapper;
import com.obmelia.drmagent.v2.internal.nativeplayer.MappedEntry;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Proxy Android class controlling the native proxy code
 *
 */
public class ProxyClass implements NativeResponseHandler {

    /**
     * TAG
     */
    private static final String TAG = "ProxyClass";

    /**
     * The DRM agent
     */
    private DRMAgentImpl agent;

    /**
     * The HTTPD port
     */
    private int port = 0;

    /**
     * Use SSL
     */
    private boolean useSsl = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1;

    /**
     * Localhost only
     */
    private boolean localhostOnly = true;

    /**
     * The content provider
     */
    private ContentResponseProvider contentProvider;

    /**
     * boolean indicating that the shutdown was initiated
     */
    private volatile boolean shuttingDown;

    /**
     * The lock that will be used to synchronize the shutdown operation to ensure the handler thread is disposed
     * in a consistent state
     */
    public Lock lock = new ReentrantLock();

    /**
     * The weak reference holding the handler thread - we allow it to remove itself in the end
     */
    public WeakReference<Thread> handlerThread;

    /**
     * The content id
     */
    private final UUID contentId;

    /**
     * The buffer size in bytes
     */
    private int bufferSize;

    /**
     * The multiplier for the buffer size, used to determine internal buffer size for decryption
     */
    private int decryptBufferSizeMultiplier;

    /**
     * The handle
     */
    private long nativeHandle;

    /**
     * The root request URL
     */
    private URL serverUrl;

    /**
     * The base URL (constructed - not passed in)
     */
    private URL baseUrl;

    /**
     * Flag specifying to ignore the target bandwidth reported in ContentResponse
     */
    private boolean ignoreBandwidth = false;

    /**
     * Constructor
     *
     * @param agent The agent
     * @param serverUrl The server URL
     * @param contentId The content id
     * @param bufferSize The size of the buffer used for stream decryption
     * @param decryptBufferSizeMultiplier The multiplier for the buffer size
     * @param ignoreBandwidth Whether to ignore the target bandwidth reported in the content response
     */
    public ProxyClass(DRMAgentImpl agent, URL serverUrl, UUID contentId, int bufferSize, int decryptBufferSizeMultiplier, boolean ignoreBandwidth) {
        // Values are only stored here; none of them reach the native layer until startHttpd copies
        // them into the configuration.
        this.agent = agent;
        this.serverUrl = serverUrl;
        this.contentId = contentId;
        this.bufferSize = bufferSize;
        this.decryptBufferSizeMultiplier = decryptBufferSizeMultiplier;
        this.ignoreBandwidth = ignoreBandwidth;
    }

    /**
     * Resolve a relative or absolute path against the local proxy base URL (http(s)://127.0.0.1:<port>/)
     *
     * @param urlString URL string handling relative and absolute paths
     * @return full URL to be used from the native player
     */
    public final URL resolveUrl(String urlString) {
        try {
            if (null == baseUrl) {
                StringBuilder sb = new StringBuilder(50).append(useSsl ? "https" : "http").append("://")
                        .append("127.0.0.1:").append(port).append('/');

                baseUrl = new URL(sb.toString());

            }

            // Remove the leading / if present
            if (urlString.indexOf('/') == 0) {
                urlString = urlString.substring(1);
            }

            // Resolve against the base URL
            URL url = baseUrl.toURI().resolve(urlString).toURL();

            new StringBuilder("Created URL: ").append(url);

            return url;

        } catch (Exception e) {
            // URL and URI failures are rethrown unchecked, so callers are not forced to handle
            // them.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Shutdown
     */
    public final void shutdown() {

        // guard the shutdown state and the handler thread with the lock
        lock.lock();
        // A second call only logs a warning. The flag also makes handle return null for any later
        // request until startHttpd clears it.
        try {

            // this flag will prevent any responses to be constructed/sent
            if (shuttingDown) {
                DRMUtilities.logWarning(TAG, "Shutdown already initiated, will return");
                return;
            }
            shuttingDown = true;

            // if the handler thread still exists, interrupt it (it could be, e.g., in the middle of a read)
            if (handlerThread != null) {
                // The weak reference may already be cleared. The handler also nulls it under this
                // same lock when it finishes, so only a thread still inside handle is interrupted.
                Thread t = handlerThread.get();
                if (null != t) {
                    t.interrupt();
                }
            }

        } finally {
            lock.unlock();
        }

    }

    /**
     * Set the content provider
     *
     * @param provider The content provider
     */
    public final void setContentProvider(ContentResponseProvider provider) {
        this.contentProvider = provider;
    }

    /**
     * Set the paused state
     *
     * @param paused The paused state
     */
    public final void setPaused(boolean paused) {
        DRMUtilities.logDebug(TAG, "Setting playback state to: " + (paused ? "paused" : "playing"));
        nativeSetPausedState(paused);
    }

    /**
     * Stop HTTPD (includes resetting state)
     */
    public final synchronized void stopHttpd() {
        // A handle of 0 means no server is running. Resetting it here makes a repeated stop only
        // log a warning.
        if (nativeHandle != 0) {
            nativeStopHTTPD(nativeHandle);
            nativeHandle = 0;
        } else {
            DRMUtilities.logWarning(TAG, "Stop called but the handle is gone");
        }
    }

    /**
     * Start HTTPD
     */
    public final synchronized void startHttpd() {

        NativeProxyConfiguration config = new NativeProxyConfiguration();

        config._useSSL = useSsl;

        config._bufferSize = bufferSize;
        config._decryptBufferSizeMultiplier = decryptBufferSizeMultiplier;
        config._localhostOnly = localhostOnly;
        // The current port goes in: 0 on the first start, or the previous port on a restart. The
        // native layer writes the actual port and handle back into this object.
        config._url = serverUrl.toString();
        config._uuid = contentId.toString();
        config._port = port;
        
        // Enable SSL client validation for the NXP LifeVibes player on API level 12+
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) && (DRMUtilities.getPlayerType() == PlayerType.NXP_LIFEVIBES)) {
            config._sslClientValidation = true;
        }

        try {

            // Only start the HTTPD if we aren't operating in strict mode
            if (!DRMUtilities.strictMode) {
                // In strict mode the native call is skipped, so the port and handle read back are
                // whatever the configuration already held.
                nativeStartHTTPD(agent.getNativeHandle(), this, config);
            }

            // Retrieve the port and handle reported back by the native layer
            this.port = config._port;
            this.nativeHandle = config._handle;

            new StringBuilder("HTTPD port: ").append(port);
            new StringBuilder("HTTPD handle: ").append(nativeHandle);

            // Clearing the flag lets handle serve requests again after an earlier shutdown.
            this.shuttingDown = false;

        } catch (NativeLayerException e) {
            // The native error is wrapped in a DRMAgentException, and its DRMError is kept.
            throw new DRMAgentException("Error when starting proxy", e.getDRMError());
        }
    }

    // ///////////////////////// NativeResponseHandler interface methods
    // /////////////////////////

    @Override
    public synchronized ResponseHolder handle(String urlString) throws MalformedURLException {

        DRMUtilities.logDebug(TAG, "Received request for %s", urlString);

        // Check to see if we are shutting down - if so, don't bother!
        if (shuttingDown) {
            DRMUtilities.logWarning(TAG, "Shutting down, will bail");
            // Returns null on every failure path: shutdown, an unmapped target, a null provider
            // response, or an exception.
            return null;
        }

        lock.lock();
        try {

            if (shuttingDown) {
                DRMUtilities.logWarning(TAG, "Shutting down, will bail");
                return null;
            }

            // Take a weak reference to the handler thread so shutdown can interrupt it
            handlerThread = new WeakReference<Thread>(Thread.currentThread());

        } finally {
            lock.unlock();
        }

        ResponseHolder holder = null;
        MappedEntry entry = null;

        try {

            DRMUtilities.logDebug(TAG, "Received request for target: " + urlString);

            // Remove starting '/' if there is any
            while (urlString.startsWith("/")) urlString = urlString.substring(1);

            // Remap
            urlString = "/" + urlString;

            // Retrieve the mapped URL that corresponds to this target
            entry = URLMapper.getEntry(urlString);

            if (entry == null) {

                // Log
                DRMUtilities.logError(TAG, "No URL mapped for target " + urlString);

                // Report an error
                DRMAgentNativeBridge.nativeErrorCallback(DRMError.UNEXPECTED_CONTENT_ERROR, null);
            }

            else {

                // Have the providers provide the response
                holder = new ResponseHolder();

                // Get the response from the provider - it can provide either data or a stream
                long start = System.currentTimeMillis();

                ContentResponse response = contentProvider.getContentResponse(entry);

                long end = System.currentTimeMillis();

                if (response == null) {
                    DRMUtilities.logError(TAG, "Null response received from request handler, will null also here");
                    // No error is reported to the native layer here, unlike the unmapped-target
                    // case.
                    return null;
                }

                DRMUtilities.logDebug(TAG, "Content response retrieved in %d millisecond(s)", (end - start));

                if (response.inlineData) {
                    holder.mStatus = 200;
                    // For inline data these lengths are provisional. If a byte array is supplied,
                    // both are replaced by its actual length.
                    holder.mContentLength = response.length;
                    holder.mOriginalContentLength = response.length;
                    holder.mIndex = entry.mediaSequenceNumber;
                    holder.mBitrate = entry.actualBandwidth;
                    holder.mContentType = response.contentType;
                    holder.mDataReference = 0L;

                    // Inline data is always reported as clear
                    holder.mEncrypted = false;

                    // Report the target bandwidth unless told to ignore it
                    holder.mTargetBandwidth = !ignoreBandwidth ? response.bitrate : 0;

                    if (response.data != null) {

                        // Data is provided
                        byte[] data = response.data;
                        holder.mInputStream = new ByteArrayInputStream(data);
                        holder.mOriginalContentLength = data.length;
                        holder.mContentLength = data.length; // Use the actual data length
                    } else {
                        // With no byte array, the native layer reads the data itself through this
                        // reference, and no input stream is set.
                        holder.mDataReference = response.dataReference;
                        holder.mReleaseBuffer = response.releaseBuffer;
                    }
                }

                // Normal response (stream will be provided)
                else {

                    // If a stream response has no stream, none of these holder fields are set.
                    if (response.stream != null) {

                        // Set the content length, encryption flag, and the content stream
                        holder.mStatus = 200;
                        holder.mInputStream = response.stream;
                        holder.mContentLength = response.length;
                        holder.mOriginalContentLength = response.originalLength;
                        holder.mContentType = response.contentType;
                        holder.mEncrypted = response.encrypted;
                        holder.mIndex = entry.mediaSequenceNumber;
                        holder.mBitrate = entry.actualBandwidth;
                    }
                }

                if (response.header != null) {
                    holder.mHeader = response.header;
                    holder.mHeaderLength = response.headerLength;
                }

                if (response.iv != null) {
                    holder.mIV = response.iv;
                    holder.mIvLength = response.ivLength;
                }

                // Pass the Krypton flag on to the holder
                holder.mUseKrypton = response.useKrypton;

                if (DRMUtilities.isDetailEnabled()) {
                    DRMUtilities.logDebug(TAG, "Status: " + holder.mStatus);
                    DRMUtilities.logDebug(TAG, "Content Type: " + holder.mContentType);
                    DRMUtilities.logDebug(TAG, "Content Length: " + holder.mContentLength);
                    DRMUtilities.logDebug(TAG, "Original Content Length: " + holder.mOriginalContentLength);

                    new StringBuilder("Encrypted: ").append(holder.mEncrypted);
                    new StringBuilder("Target Bandwidth: ").append(holder.mTargetBandwidth);
                    new StringBuilder("Data Reference: ").append(holder.mDataReference);
                    new StringBuilder("Header length : ").append(holder.mHeaderLength);
                    new StringBuilder("IV length : ").append(holder.mIvLength);
                    new StringBuilder("Use Krypton : ").append(holder.mUseKrypton);
                }
            }

        } catch (DRMAgentException e) {

            DRMUtilities.logError(TAG, "DRM exception while handling request: " + e.getMessage(), e);

            // If no shutdown is going on, report an error and return null
            if (!shuttingDown) {
                DRMError error = e.getDRMError();

                // Just in case...
                if (error == null) {
                    error = DRMError.UNEXPECTED_CONTENT_ERROR;
                }

                // Report the error
                DRMAgentNativeBridge.nativeErrorCallback(error, null);
            }

            return null;

        } catch (Throwable e) {

            // Log
            DRMUtilities.logError(TAG, "Error handling request: " + e.getMessage(), e);

            // Report an error and return null
            DRMAgentNativeBridge.nativeErrorCallback(DRMError.UNEXPECTED_CONTENT_ERROR, entry != null ? new URL(entry.url) : null);

            return null;

        } finally {

            lock.lock();
            try {
                // Done under the lock so that shutdown never sees a reference to a thread that has
                // already left this method.
                handlerThread.clear();
                handlerThread = null;
            } finally {
                lock.unlock();
            }
        }

        return holder;
    }

    // ///////////////////////// JNI methods /////////////////////////

    private native void nativeStartHTTPD(long handle, NativeResponseHandler delegate, NativeProxyConfiguration configuration);

    private native boolean nativeSetPausedState(boolean paused);

    private native int nativeStopHTTPD(long handle);

}
