package com.obmelia.drmagent.v2;

import android.content.Context;

import com.obmelia.drmagent.v2.download.DownloadManager;
import com.obmelia.drmagent.v2.qos.QOSManager;

import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import android.util.Pair;
import com.obmelia.drmagent.v2.internal.DRMAgentImpl;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.BuildInfo;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Obtained through DRMAgent.DRMAgentFactory, which holds at most one instance at a time. The
 * no-argument getInstance() throws until an overload taking a Context has created it. PKI
 * installation and a full database purge through the factory are only allowed while no instance
 * exists. releaseInstance() shuts the instance down, after which it has to be created again before
 * use.
 */
public interface DRMAgent {
    /**
     * Acquires the license described by the specified request.
     */
    boolean acquireLicense(final AcquireLicenseRequest acquireLicenseRequest);

    /**
     * Adds the specified {@link DRMCallbackListener} to the list of active listeners.
     */
    void addDRMCallbackListener(final DRMCallbackListener drmCallbackListener);

    /**
     * Registers the HDMI broadcast receiver with the specified {@link Context}.
     */
    void addHDMIBroadcastReceiver(final Context context);

    /**
     * Cancels all pending downloads.
     */
    int cancelAllPendingDownloads();

    /**
     * Cancels the download with the specified id.
     */
    boolean cancelDownload(final UUID downloadId);

    /**
     * Cleans up according to the specified {@link DRMPurgeOption}.
     */
    void cleanup(final DRMPurgeOption drmPurgeOption);

    /**
     * Clears all cached data for the content identified by contentURI.
     */
    boolean clearCachedData(final URI contentURI);

    /**
     * Downloads the specified DRM content.
     */
    UUID download(final DRMContent drmContent);

    /**
     * Retrieves the DRM Agent configuration.
     */
    DRMAgentConfiguration getDRMAgentConfiguration();

    /**
     * Retrieves the DRM content for the specified URI and format.
     */
    DRMContent getDRMContent(final URI origURI, final DRMContentFormat drmContentFormat);

    /**
     * Retrieves the DRM content for the specified URI and format using the specified DRM scheme.
     */
    DRMContent getDRMContent(final URI origURI, final DRMContentFormat drmContentFormat, final DRMScheme drmScheme);

    /**
     * Retrieves the DRM content for the specified data and format using the specified DRM scheme.
     */
    DRMContent getDRMContent(final byte[] content, final DRMContentFormat drmContentFormat, final DRMScheme drmScheme);

    /**
     * Retrieves the DRM secure store.
     */
    Map<String, Object> getDRMSecureStore();

    /**
     * Retrieves the {@link DownloadManager}.
     */
    DownloadManager getDownloadManager();

    /**
     * Retrieves the PlayReady device id.
     */
    UUID getPlayReadyDeviceID();

    /**
     * Retrieves the {@link QOSManager}.
     */
    QOSManager getQOSManager();

    /**
     * Installs the entitlement.
     */
    InstallEntitlementResponse installEntitlement(final InstallEntitlementRequest installEntitlementRequest);

    /**
     * Retrieves the {@link DRMCacheState} for the specified content, identified by contentURI.
     */
    DRMCacheState isCached(final URI contentURI);

    /**
     * Has the DRM Agent been initialized?
     */
    boolean isInitialized();

    /**
     * Does the underlying device have a trusted time source?
     */
    boolean isTimeTrusted();

    /**
     * Joins a domain.
     */
    boolean joinDomain(final JoinDomainRequest joinDomainRequest);

    /**
     * Performs a secure device check.
     */
    SecureDeviceResult performSecureDeviceCheck(final Context context);

    /**
     * Purge the database according to the specified {@link DRMPurgeOption}.
     */
    void purgeDatabase(final DRMPurgeOption drmPurgeOption);

    /**
     * Removes the specified {@link DRMCallbackListener} from the list of active listeners.
     */
    void removeDRMCallbackListener(final DRMCallbackListener drmCallbackListener);

    /**
     * Unregisters the HDMI broadcast receiver from the specified {@link Context}.
     */
    void removeHDMIBroadcastReceiver(final Context context);

    /**
     * Retrieves the list of {@link DRMCacheInfo} for all cached content.
     */
    List<DRMCacheInfo> retrieveDRMCacheInfo();

    /**
     * Get DRM Cache Status.
     */
    DRMCacheStatus retrieveDRMCacheStatus();

    /**
     * Retrieves the list of downloading {@link DRMContent}.
     */
    List<DRMContent> retrieveDownloadingDRMContent();

    /**
     * Retrieves the join domain challenge.
     */
    GenerateJoinDomainChallengeResponse retrieveJoinDomainChallenge(final InputStream commandXML, final String domainURL);

    /**
     * Retrieves the list of joined domains.
     */
    RetrieveJoinedDomainsResponse[] retrieveJoinedDomains();

    /**
     * Sets the DRM Agent configuration.
     */
    void setDRMAgentConfiguration(final DRMAgentConfiguration drmAgentConfiguration);

    /**
     * Updates revocation data for the specified DRM scheme.
     */
    void updateRevocationData(DRMScheme drmScheme);

    /**
     * A Factory that can be used to create a {@link DRMAgent}.
     *
     */
    public static final class DRMAgentFactory {

        private static DRMAgentImpl mDRMAgent;
        /**
         * Reentrant because getInstance(request) calls installPKI and getInstance(context, ...), which
         * lock again on the thread that already holds it.
         */
        private static Lock mLock = new ReentrantLock();

        public static DRMAgentVersionInfo getDRMVersion() {
            // The second value has the form "<build date> (<commit hash>)".
            return new DRMAgentVersionInfo(BuildInfo.version, BuildInfo.buildDate + " (" + BuildInfo.commitHash + ")");
        }
        /**
         * Retrieves the initialized {@link DRMAgent}.
         */
        public static DRMAgent getInstance() {
            // Never creates an agent; it throws if none has been created yet.
            mLock.lock();
            try {
                if (mDRMAgent == null) {
                    throw new DRMAgentException("No DRM agent instance available - have you called " +
                                                "DRMAgentFactory" + ".getInstance(context,...) in this process yet?");
                }

                return mDRMAgent;
            } finally {
                mLock.unlock();
            }
        }

        /**
         * Retrieves the {@link DRMAgent}, creating it if needed.
         */
        public static DRMAgent getInstance(final Context context,
                                           final DRMLogLevel logLevel,
                                           final byte[] runtimeActivationData) {
            DRMUtilities.requireNonNull("context", context);
            DRMUtilities.requireNonNull("logLevel", logLevel);
            DRMUtilities.requireNonNull("runtimeActivationData", runtimeActivationData);

            mLock.lock();
            try {
                // Only the first call creates the agent. Later calls ignore their context and
                // activation data, but the log level passed in is still applied.
                if (mDRMAgent == null) {
                    mDRMAgent = new DRMAgentImpl(context, runtimeActivationData, logLevel);
                }
                DRMUtilities.setLogLevel(logLevel);

                return mDRMAgent;
            } finally {
                mLock.unlock();
            }
        }

        /**
         * Initializes the {@link DRMAgent}.
         */
        public static DRMAgent getInstance(final Context context, final byte[] runtimeActivationData) {
            DRMUtilities.requireNonNull("context", context);
            DRMUtilities.requireNonNull("runtimeActivationData", runtimeActivationData);

            return getInstance(context, DRMLogLevel.NONE, runtimeActivationData);
        }

        /**
         * Initializes the {@link DRMAgent} with additional settings.
         */
        public static DRMAgent getInstance(final DRMAgentFactory.DRMAgentInstanceCreationRequest drmAgentInstanceCreationRequest) {
            DRMUtilities.requireNonNull("DRMAgentInstanceCreationRequest", drmAgentInstanceCreationRequest);

            mLock.lock();
            try {
                // Once an agent exists, the whole request is ignored: no PKI is installed and the log
                // level stays unchanged.
                if (mDRMAgent != null) {
                    return mDRMAgent;
                }
                // Set the Log level within the creation request.
                DRMUtilities.setLogLevel(drmAgentInstanceCreationRequest.getDRMLogLevel());
                // PKI must be installed before the agent exists, because installPKI throws
                // DRM_ALREADY_INITIALIZED afterwards. Holding the lock across installation and
                // creation stops another thread from creating the agent in between.
                for (Pair<PKIType, InputStream> pair : drmAgentInstanceCreationRequest.mPKIInformation) {
                    installPKI(drmAgentInstanceCreationRequest.mContext, pair.first, pair.second);
                }
                return getInstance(drmAgentInstanceCreationRequest.mContext,
                                   // If the request specified a log level then use it, else use the default.
                                   drmAgentInstanceCreationRequest.mDRMLogLevel == null
                                   ? DRMLogLevel.WARNING
                                   : drmAgentInstanceCreationRequest.mDRMLogLevel,
                                   drmAgentInstanceCreationRequest.mRuntimeActivationData);
            } finally {
                mLock.unlock();
            }
        }

        /**
         * Installs the specified PKI.  Can only be done before initialization.
         */
        public static void installPKI(final Context context, final PKIType pkiType, final InputStream input) {
            DRMUtilities.requireNonNull("context", context);
            DRMUtilities.requireNonNull("pkiType", pkiType);
            DRMUtilities.requireNonNull("inputStream", input);

            mLock.lock();
            try {
                if (mDRMAgent != null) {
                    throw new DRMAgentException(
                        "DRMAgent is already initialized, can not install PKI", DRMError.DRM_ALREADY_INITIALIZED);
                }

                DRMAgentNativeBridge.installPKI(context, pkiType, input);
            } finally {
                mLock.unlock();
            }
        }

        /**
         * Returns {@code true} if the DRM Agent is initialized; {@code false} otherwise.
         */
        public static boolean isInitialized() {
            mLock.lock();
            try {
                return mDRMAgent != null;
            } finally {
                mLock.unlock();
            }
        }

        /**
         * Checks whether the device is considered secure.
         */
        public static boolean isSecureDevice(final Context context) {
            // Needs no agent instance and does not take the lock.
            return DRMAgentNativeBridge.isSecureDevice(context);
        }

        /**
         * Does the underlying device have a trusted time source?
         */
        public static boolean isTimeTrusted(final Context context) {
            return DRMAgentNativeBridge.isTimeTrusted(context);
        }

        /**
         * Purges the database.  Can only be done before initialization.
         */
        public static void purgeDatabase(final Context context) {
            DRMUtilities.requireNonNull("context", context);

            mLock.lock();
            try {
                // A full purge is only allowed before creation; afterwards use DRMAgent.purgeDatabase.
                if (mDRMAgent != null) {
                    throw new DRMAgentException(
                        "DRMAgent is already initialized, can not fully purge database", DRMError.DRM_ALREADY_INITIALIZED);
                }
                DRMAgentNativeBridge.databaseStoreReset(context);
            } finally {
                mLock.unlock();

            }
        }

        /**
         * Shuts down and releases the current DRM Agent instance.
         */
        public static void releaseInstance() {
            mLock.lock();
            try {
                // After release, installPKI and purgeDatabase are allowed again, and getInstance()
                // throws until a new agent is created.
                if (mDRMAgent != null) {
                    mDRMAgent.shutdown();
                    mDRMAgent = null;
                }
            } finally {
                mLock.unlock();

            }
        }

        /**
         * Request used to create a DRM Agent instance via
         * {@link DRMAgent.DRMAgentFactory#getInstance(DRMAgentInstanceCreationRequest)}, with
         * available logLevel setter.
         */
        public static class DRMAgentInstanceCreationRequest {

            Context mContext;
            /**
             * Defaults to NONE, and the setter rejects null, so this field is never null.
             */
            DRMLogLevel mDRMLogLevel = DRMLogLevel.NONE;
            /**
             * The factory reads these fields directly and installs each PKI stream in list order before
             * creating the agent. An empty list installs nothing.
             */
            List<Pair<PKIType, InputStream>> mPKIInformation;
            byte[] mRuntimeActivationData;

            /**
             * Creates the request based off of the {@link Context}, the runtime activation data and the PKI information.
             */
            public DRMAgentInstanceCreationRequest(final Context context,
                                                   final byte[] runtimeActivationData,
                                                   final List<Pair<PKIType, InputStream>> pkiInformation) {
                // All three arguments are mandatory. The array and list are stored by reference, not
                // copied.
                DRMUtilities.requireNonNull("context", context);
                DRMUtilities.requireNonNull("runtimeActivationData", runtimeActivationData);
                DRMUtilities.requireNonNull("pkiInformation", pkiInformation);

                mContext = context;
                mRuntimeActivationData = runtimeActivationData;
                mPKIInformation = pkiInformation;
            }

            /**
             * Retrieves the log level.
             */
            public DRMLogLevel getDRMLogLevel() {
                return mDRMLogLevel;
            }

            /**
             * Sets the log level.
             */
            public void setDRMLogLevel(final DRMLogLevel drmLogLevel) {
                DRMUtilities.requireNonNull("drmLogLevel", drmLogLevel);

                mDRMLogLevel = drmLogLevel;
            }

        }
    }
}
