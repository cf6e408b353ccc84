package com.obmelia.drmagent.v2.internal;

/**
 * Filled by the native layer when entitlement data is installed: the name of an
 * InstallEntitlementResponseType constant, and the acknowledgement data when one is requested.
 */
public final class NativeInstallLicenseResponseHolder {
    public String responseType;
    public byte[] responseData;
}
