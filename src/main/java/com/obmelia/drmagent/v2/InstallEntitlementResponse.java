package com.obmelia.drmagent.v2;

/**
 * Contains the response after an entitlement installation.
 */
public
class InstallEntitlementResponse
{
    /**
     * Both fields stay null until their setters are called.
     */
    private byte[] mInstallEntitlementResponseBuffer;
    private InstallEntitlementResponse.InstallEntitlementResponseType mInstallEntitlementResponseType;

    /**
     * Gets the response buffer. Can be null.
     * 
     * @return the response buffer or null.
     */
    public
    byte[] getInstallEntitlementResponseBuffer()
    {
        return mInstallEntitlementResponseBuffer;
    }

    /**
     * Gets the InstallEntitlementResponseType.
     * 
     * @return the InstallEntitlementResponseType.
     */
    public
    InstallEntitlementResponse.InstallEntitlementResponseType getInstallEntitlementResponseType()
    {
        return mInstallEntitlementResponseType;
    }

    /**
     * Sets the InstallEntitlementResponse response buffer.
     * 
     * @param installEntitlementResponseBuffer byte[] containing the InstallEntitlementResponse response buffer.
     */
    public
    void setInstallEntitlementResponseBuffer( byte[] installEntitlementResponseBuffer )
    {
        // The array is stored as given, not copied, so changes to the caller's array show through
        // the getter.
        mInstallEntitlementResponseBuffer = installEntitlementResponseBuffer;
    }

    /**
     * Sets the InstallEntitlementResponse response type.
     * 
     * @param installEntitlementResponseType entitlement response type.
     */
    public
    void setInstallEntitlementResponseType( InstallEntitlementResponse.InstallEntitlementResponseType installEntitlementResponseType )
    {
        mInstallEntitlementResponseType = installEntitlementResponseType;
    }

    /**
     * The outcome of an installation. The native layer names the constant.
     */
    public enum InstallEntitlementResponseType
    {
        SUCCESS,
        LICENSE_ACKNOWLEDGEMENT_REQUESTED,
        JOIN_DOMAIN_REQUIRED
    }
}
