package com.obmelia.drmagent.v2;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.net.URI;

/**
 * Request used when acquiring a license.
 *
 */
public class AcquireLicenseRequest {
    private DRMContent mDRMContent;
    private String mCustomData;
    private DRMLicenseAcquisitionHandler mDRMLicenseAcquisitionHandler;
    private DRMScheme mDRMScheme;
    private final URI mURI;
    /**
     * Requests are asynchronous unless setUseAsync(false) is called.
     */
    private boolean mUseAsync = true;


    /**
     * Creates the request based off the specified {@link DRMContent}.
     */
    public AcquireLicenseRequest(final DRMContent drmContent) {
        mDRMContent = drmContent;
        // drmContent is dereferenced here, so a null argument fails at once and mDRMContent is
        // never null afterwards. The URI is captured only once.
        mURI = drmContent.getOriginalContentURI();
    }

    /**
     * Creates the request based off the specified {@link DRMContent} and {@link DRMLicenseAcquisitionHandler}.
     */
    public AcquireLicenseRequest(final DRMContent drmContent,
                                 final DRMLicenseAcquisitionHandler drmLicenseAcquisitionHandler) {
        // Unlike setDRMLicenseAcquisitionHandler, this constructor accepts a null handler.
        this(drmContent);
        mDRMLicenseAcquisitionHandler = drmLicenseAcquisitionHandler;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof AcquireLicenseRequest)) return false;

        final AcquireLicenseRequest that = (AcquireLicenseRequest) o;

        if (mUseAsync != that.mUseAsync) return false;
        if (mCustomData != null ? !mCustomData.equals(that.mCustomData) : that.mCustomData != null) return false;
        if (mDRMContent != null ? !mDRMContent.equals(that.mDRMContent) : that.mDRMContent != null) return false;
        if (mDRMLicenseAcquisitionHandler != null
            ? !mDRMLicenseAcquisitionHandler.equals(that.mDRMLicenseAcquisitionHandler)
            : that.mDRMLicenseAcquisitionHandler != null)
            return false;
        // Compares the stored scheme rather than getDRMScheme(), so an unset scheme never equals
        // one explicitly set to the content's own scheme.
        if (mDRMScheme != that.mDRMScheme) return false;
        if (mURI != null ? !mURI.equals(that.mURI) : that.mURI != null) return false;

        return true;
    }

    /**
     * Retrieves the custom data sent with the license request.
     */
    public String getCustomData() {
        return mCustomData;
    }

    /**
     * Retrieves the {@link DRMContent} this request is based off of.
     */
    public DRMContent getDRMContent() {
        return mDRMContent;
    }

    /**
     * Retrieves the {@link DRMLicenseAcquisitionHandler} used during license acquisition.
     */
    public DRMLicenseAcquisitionHandler getDRMLicenseAcquisitionHandler() {
        return mDRMLicenseAcquisitionHandler;
    }

    /**
     * Retrieves the {@link DRMScheme} to use for the license.  If none was set, the DRM scheme of the DRM content is
     * returned.
     */
    public DRMScheme getDRMScheme() {
        // Falls back to the content's scheme while none has been set; mDRMContent is non-null from
        // construction.
        return mDRMScheme == null ? mDRMContent.getDRMScheme() : mDRMScheme;
    }

    /**
     * Retrieves the original content URI of the {@link DRMContent} this request is based off of.
     */
    public URI getURI() {
        return mURI;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal requests hash equally. Keep
        // both methods in step when adding a field.
        int result = mURI != null ? mURI.hashCode() : 0;
        result = 31 * result + (mCustomData != null ? mCustomData.hashCode() : 0);
        result = 31 * result + (mDRMScheme != null ? mDRMScheme.hashCode() : 0);
        result = 31 * result + (mDRMLicenseAcquisitionHandler != null ? mDRMLicenseAcquisitionHandler.hashCode() : 0);
        result = 31 * result + (mDRMContent != null ? mDRMContent.hashCode() : 0);
        result = 31 * result + (mUseAsync ? 1 : 0);
        return result;
    }

    /**
     * Sets the custom data sent with the license request.
     */
    public void setCustomData(final String customData) {
        // Null is rejected, so once custom data is set it can't be cleared back to null.
        DRMUtilities.requireNonNull("customData", (Object) customData);

        mCustomData = customData;
    }

    /**
     * Sets the {@link DRMLicenseAcquisitionHandler} used during license acquisition.
     */
    public void setDRMLicenseAcquisitionHandler(final DRMLicenseAcquisitionHandler drmLicenseAcquisitionHandler) {
        DRMUtilities.requireNonNull("drmLicenseAcquisitionHandler", drmLicenseAcquisitionHandler);

        mDRMLicenseAcquisitionHandler = drmLicenseAcquisitionHandler;
    }

    /**
     * Sets the {@link DRMScheme} to use for the license.
     */
    public void setDRMScheme(final DRMScheme drmScheme) {
        // Null is rejected, so once a scheme is set the fallback to the content's scheme can't be
        // restored.
        DRMUtilities.requireNonNull("drmScheme", drmScheme);

        mDRMScheme = drmScheme;
    }

    /**
     * Sets whether the request should be processed asynchronously.  The default is {@code true}.
     */
    public void setUseAsync(final boolean useAsync) {
        mUseAsync = useAsync;
    }

    @Override
    public String toString() {
        return "AcquireLicenseRequest{" +
               "mCustomData='" +
               mCustomData +
               '\'' +
               ", mURI=" +
               mURI +
               ", mDRMScheme=" +
               mDRMScheme +
               ", mDRMLicenseAcquisitionHandler=" +
               mDRMLicenseAcquisitionHandler +
               ", mDRMContent=" +
               mDRMContent +
               ", mUseAsync=" +
               mUseAsync +
               '}';
    }

    /**
     * Whether the request should be processed asynchronously.
     */
    public boolean useAsync() {
        return mUseAsync;
    }

}
