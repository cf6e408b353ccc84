package com.obmelia.drmagent.v2;

/**
 * The PKI credentials that the DRM Agent installs. The ordinal is handed to the native layer.
 */
public enum PKIType {
    WMDRMPD_PRIVATE_KEY,
    WMDRMPD_TEMPLATE_CERTIFICATE,
    PLAYREADY_MODEL_PRIVATE_KEY,
    PLAYREADY_MODEL_CERTIFICATE
}
