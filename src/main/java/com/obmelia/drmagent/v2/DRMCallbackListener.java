package com.obmelia.drmagent.v2;

import java.net.URI;

/**
 * Receives the callbacks of the {@link DRMAgent}.
 */
public interface DRMCallbackListener {

    /**
     * An error was reported for the given URI.
     */
    void errorReceived(DRMError error, URI uri);

    /**
     * A media descriptor (playlist or manifest) was downloaded.
     *
     * @return a replacement descriptor, or null to keep it
     */
    String mediaDescriptorReceived(String mediaDescriptor, URI uri);

    /**
     * A silent license acquisition is about to start.
     */
    void silentEntitlementAcquisitionInitiated(AcquireLicenseRequest acquireLicenseRequest);
}
