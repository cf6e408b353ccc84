package com.obmelia.drmagent.v2;

import com.obmelia.drmagent.v2.utils.PlayReadyDRMJoinDomainHandler;

import java.util.Arrays;

/**
 * This class holds the data needed to execute a join domain request.
 */
public
class JoinDomainRequest
{
    /**
     * The array is kept by reference. Custom data is only set through setCustomData, and the
     * handler stays null with the one-argument constructor.
     */
    private byte[] mAcquireLicenseResponse;
    private String mCustomData;
    private PlayReadyDRMJoinDomainHandler mPlayReadyDRMJoinDomainHandler;

    /**
     * Initializes the JoinDomainRequest instance with an acquireLicenseResponse.
     *
     * @param acquireLicenseResponse The buffer that contains the AcquireLicense response data.
     */
    public
    JoinDomainRequest( byte[] acquireLicenseResponse )
    {
        // No null check here; a null buffer is stored and compares equal to another null buffer.
        mAcquireLicenseResponse = acquireLicenseResponse;
    }

    /**
     * Initializes the JoinDomainRequest instance with an acquireLicenseResponse and a PlayReadyDRMJoinDomainHandler.
     *
     * @param acquireLicenseResponse The buffer that contains the AcquireLicense response data.
     * @param handler The handler tied to this operation.
     */
    public
    JoinDomainRequest( byte[] acquireLicenseResponse, PlayReadyDRMJoinDomainHandler handler )
    {
        mAcquireLicenseResponse = acquireLicenseResponse;
        mPlayReadyDRMJoinDomainHandler = handler;
    }

    /**
     * @see Object#equals
     */
    @Override
    public
    boolean equals( Object o )
    {
        if( this != o )
        {
            if( o instanceof JoinDomainRequest )
            {
                JoinDomainRequest that = (JoinDomainRequest)o;

                // Compares buffer contents, not array identity. hashCode matches this by using
                // Arrays.hashCode.
                if( !Arrays.equals( mAcquireLicenseResponse, that.mAcquireLicenseResponse ) )
                {
                    return false;
                }

                if( mCustomData != null ? !mCustomData.equals( that.mCustomData ) : that.mCustomData != null )
                {
                    return false;
                }

                // The handler is compared through its own equals, so equality of requests depends
                // on how the handler defines it.
                return mPlayReadyDRMJoinDomainHandler != null
                    ? mPlayReadyDRMJoinDomainHandler.equals( that.mPlayReadyDRMJoinDomainHandler )
                    : that.mPlayReadyDRMJoinDomainHandler == null;
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the acquireLicenseResponse.
     *
     * @return byte[] object with the AcquireLicenseResponse data.
     */
    public
    byte[] getAcquireLicenseResponse()
    {
        return mAcquireLicenseResponse;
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
     * Gets the {@link PlayReadyDRMJoinDomainHandler} tied to this request.
     *
     * @return The PlayReadyDRMJoinDomainHandler object that is tied to this object.
     */
    public
    PlayReadyDRMJoinDomainHandler getDrmJoinDomainHandler()
    {
        return mPlayReadyDRMJoinDomainHandler;
    }

    /**
     * @see Object#hashCode
     */
    @Override
    public
    int hashCode()
    {
        int result = mCustomData != null ? mCustomData.hashCode() : 0;
        result = 31 * result + ( mAcquireLicenseResponse != null ? Arrays.hashCode( mAcquireLicenseResponse ) : 0 );
        result = 31 * result + ( mPlayReadyDRMJoinDomainHandler != null ? mPlayReadyDRMJoinDomainHandler.hashCode() : 0 );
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
        mCustomData = customData;
    }

    /**
     * @see Object#toString
     */
    @Override
    public
    String toString()
    {
        // %s on a byte[] prints the array's type and identity hash, not its bytes.
        return String.format(
            "JoinDomainRequest{mAcquireLicenseResponse=%s, mCustomData='%s', mPlayReadyDRMJoinDomainHandler=%s}",
            mAcquireLicenseResponse,
            mCustomData,
            mPlayReadyDRMJoinDomainHandler );
    }
}
