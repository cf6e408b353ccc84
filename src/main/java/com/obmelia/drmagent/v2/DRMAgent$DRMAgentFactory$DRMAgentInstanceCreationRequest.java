package com.obmelia.drmagent.v2;

import android.content.Context;
import android.util.Pair;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.io.InputStream;
import java.util.List;

/**
 * Request used to create a DRM Agent instance via
 * {@link DRMAgent$DRMAgentFactory#getInstance(DRMAgent$DRMAgentFactory$DRMAgentInstanceCreationRequest)}, with
 * available logLevel setter.
 */
public class DRMAgent$DRMAgentFactory$DRMAgentInstanceCreationRequest {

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
    public DRMAgent$DRMAgentFactory$DRMAgentInstanceCreationRequest(final Context context,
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
