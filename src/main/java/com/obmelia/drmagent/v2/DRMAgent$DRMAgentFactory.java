package com.obmelia.drmagent.v2;

import android.content.Context;
import android.util.Pair;

import com.obmelia.drmagent.v2.internal.DRMAgentImpl;
import com.obmelia.drmagent.v2.internal.DRMAgentNativeBridge;
import com.obmelia.drmagent.v2.internal.BuildInfo;
import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A Factory that can be used to create a {@link DRMAgent}.
 *
 */
public final class DRMAgent$DRMAgentFactory {

    private static DRMAgentImpl mDRMAgent;
    /**
     * Reentrant because getInstance(request) calls installPKI and getInstance(context, ...), which
     * lock again on the thread that already holds it.
     */
    private static Lock mLock = new ReentrantLock();

    public static DRMAgentVersionInfo getDRMVersion() {
        // The second value has the form "<build date> (<commit hash>)".
        return new DRMAgentVersionInfo(BuildInfo.VERSION, BuildInfo.BUILD_DATE + " (" + BuildInfo.COMMIT_HASH + ")");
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
    public static DRMAgent getInstance(final DRMAgent$DRMAgentFactory$DRMAgentInstanceCreationRequest drmAgentInstanceCreationRequest) {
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
}
