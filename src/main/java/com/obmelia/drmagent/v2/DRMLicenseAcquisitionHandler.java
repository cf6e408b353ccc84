package com.obmelia.drmagent.v2;

import java.net.URL;

/**
 * Acquires the license of a {@link DRMContent} from a rights issuer with a given challenge.
 */
public interface DRMLicenseAcquisitionHandler {

    /**
     * Sends the challenge to the rights issuer and installs the license it answers.
     */
    void acquireLicense(DRMContent drmContent, URL rightsIssuerURL, String challenge);

    /**
     * Returns the DRM scheme this handler acquires licenses for.
     */
    DRMScheme getRequiredDRMScheme();
}
