package com.obmelia.drmagent.v2;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Request class containing the details needed to install an entitlement.
 * <p>
 * Depending on the type of entitlement to install, the InputStream field will contain different data types.
 */
public
class InstallEntitlementRequest
{
    /**
     * Not assigned by any constructor here, yet it takes part in equals, hashCode and toString.
     */
    private DRMContentType mDRMContentType;
    private InputStream mInputStream;
    private InstallEntitlementRequest.InstallEntitlementRequestType mInstallEntitlementRequestType;
    private String mCustomData;

    /**
     * Initialize an installEntitlementRequest instance with given data.
     * @param installEntitlementRequestType Value that indicates the type of entitlement that this object will use.
     * @param inputStream The stream that contains the necessary data to install the entitlement.
     */
    public
    InstallEntitlementRequest( InstallEntitlementRequest.InstallEntitlementRequestType installEntitlementRequestType, InputStream inputStream )
    {
        // Both arguments are checked before any field is set, so a rejected call leaves nothing
        // half-assigned.
        DRMUtilities.requireNonNull( "installEntitlementRequestType", installEntitlementRequestType );
        DRMUtilities.requireNonNull( "inputStream", inputStream );

        mInstallEntitlementRequestType = installEntitlementRequestType;
        mInputStream = inputStream;
    }

    /**
     * Initialize an installEntitlementRequest instance with given data.
     * @param installEntitlementRequestType Value that indicates the type of entitlement that this object will use.
     * @param str The data that contains the necessary data to install the entitlement.
     */
    public
    InstallEntitlementRequest( InstallEntitlementRequest.InstallEntitlementRequestType installEntitlementRequestType, String str )
    {
        DRMUtilities.requireNonNull( "installEntitlementRequestType", installEntitlementRequestType );
        DRMUtilities.requireNonNull( "str", str );

        mInstallEntitlementRequestType = installEntitlementRequestType;
        // getBytes() uses the platform default charset, so the same string can yield different
        // bytes on different devices.
        mInputStream = new ByteArrayInputStream( str.getBytes() );
    }

    /**
     * Initialize an installEntitlementRequest instance with given data.
     * @param installEntitlementRequestType Value that indicates the type of entitlement that this object will use.
     * @param bytes The buffer that contains the necessary data to install the entitlement.
     */
    public
    InstallEntitlementRequest( InstallEntitlementRequest.InstallEntitlementRequestType installEntitlementRequestType, byte[] bytes )
    {
        DRMUtilities.requireNonNull( "installEntitlementRequestType", installEntitlementRequestType );
        DRMUtilities.requireNonNull( "bytes", bytes );

        mInstallEntitlementRequestType = installEntitlementRequestType;
        // ByteArrayInputStream wraps the array without copying it, so later writes to the caller's
        // array change what the stream reads.
        mInputStream = new ByteArrayInputStream( bytes );
    }

    /**
     * Maps four PlayReady content types to their request types; any other type throws
     * DRMAgentException. A null argument fails at the switch with a NullPointerException.
     */
    private static
    InstallEntitlementRequest.InstallEntitlementRequestType convertToDRMEntitlementType( DRMContentType drmContentType )
    {
        InstallEntitlementRequest.InstallEntitlementRequestType installEntitlementRequestType;

        switch( drmContentType )
        {
            case DRM_MIMETYPE_PR_LICENSE_STRING:
            {
                installEntitlementRequestType = InstallEntitlementRequest.InstallEntitlementRequestType.PR_LICENSE_RESPONSE;
                break;
            }
            case DRM_MIMETYPE_PR_INITIATOR_XML_STRING:
            {
                installEntitlementRequestType = InstallEntitlementRequest.InstallEntitlementRequestType.PR_INITIATOR;
                break;
            }
            case DRM_MIMETYPE_PR_REVOCATION_DATA:
            {
                installEntitlementRequestType = InstallEntitlementRequest.InstallEntitlementRequestType.PR_REVOCATION_DATA;
                break;
            }
            case DRM_MIMETYPE_PR_JOIN_DOMAIN_STRING:
            {
                installEntitlementRequestType = InstallEntitlementRequest.InstallEntitlementRequestType.PR_JOIN_DOMAIN_RESPONSE;
                break;
            }
            default:
            {
                throw new DRMAgentException( "Unsupported entitlement type: " + drmContentType.name() );
            }
        }

        return installEntitlementRequestType;
    }

    /**
     * InputStream does not override equals, so two requests are equal only if they hold the very
     * same stream instance. Two requests built from identical bytes or strings are never equal.
     */
    @Override
    public
    boolean equals( Object o )
    {
        if( this != o )
        {
            if( o instanceof InstallEntitlementRequest )
            {
                InstallEntitlementRequest otherObj = (InstallEntitlementRequest)o;

                if( mCustomData != null ? !mCustomData.equals( otherObj.mCustomData ) : otherObj.mCustomData != null )
                {
                    return false;
                }
                if( mDRMContentType != otherObj.mDRMContentType )
                {
                    return false;
                }
                if( mInstallEntitlementRequestType != otherObj.mInstallEntitlementRequestType )
                {
                    return false;
                }

                if( mInputStream != null ? !mInputStream.equals( otherObj.mInputStream ) : otherObj.mInputStream != null )
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Gets the custom data of this request.
     *
     * @return The custom data, or null if none was set.
     */
    public
    String getCustomData()
    {
        return mCustomData;
    }

    /**
     * Gets the entitlement request type in place for this instance.
     *
     * @return the entitlement request type associated with this instance.
     */
    public
    InstallEntitlementRequest.InstallEntitlementRequestType getDRMEntitlementType()
    {
        return mInstallEntitlementRequestType;
    }

    /**
     * Gets the stream that contains the data to install the entitlement.
     *
     * @return The InputStream tied to this object.
     */
    public
    InputStream getInputStream()
    {
        return mInputStream;
    }

    /**
     * Uses the same four fields as equals, so equal requests give equal hashes.
     */
    @Override
    public
    int hashCode()
    {
        int result = mInstallEntitlementRequestType != null ? mInstallEntitlementRequestType.hashCode() : 0;
        result = 31 * result + ( mDRMContentType != null ? mDRMContentType.hashCode() : 0 );
        result = 31 * result + ( mInputStream != null ? mInputStream.hashCode() : 0 );
        result = 31 * result + ( mCustomData != null ? mCustomData.hashCode() : 0 );
        return result;
    }

    /**
     * Sets the custom data of this request.
     *
     * @param customData The custom data to attach to this request.
     */
    public
    void setCustomData( String customData )
    {
        // Null is allowed and clears the value; custom data takes part in equals and hashCode.
        mCustomData = customData;
    }

    @Override
    public
    String toString()
    {
        // The stream is printed through its own toString, not its contents.
        return String.format(
            "InstallEntitlementRequest{mCustomData='%s', mDRMEntitlementType=%s, mDRMContentType=%s, mInputStream=%s}",
            mCustomData,
            mInstallEntitlementRequestType,
            mDRMContentType,
            mInputStream );
    }

    /**
     * The kinds of entitlement data. The ordinal is handed to the native layer.
     */
    public enum InstallEntitlementRequestType
    {
        PR_LICENSE_RESPONSE,
        PR_INITIATOR,
        PR_REVOCATION_DATA,
        PR_JOIN_DOMAIN_RESPONSE
    }
}
