/*
 * Value holder pairing an API version string with its build date string. Both are set once in the
 * constructor, there are no setters, and afterwards they are only read through the getters,
 * equals, hashCode and toString.
 */
package com.obmelia.drmagent.v2;

/**
    Version information of the DRMAgent
 */
public class DRMAgentVersionInfo {

//---------------------------------------------------------------------------------------------------------------------

    /**
        The API build date
     */
    private String mAPIBuildDate;

    /**
        The API version
     */
    private String mAPIVersion;

//---------------------------------------------------------------------------------------------------------------------

    public DRMAgentVersionInfo( String apiVersion, String buildDate ) {

        // Neither argument is checked, so either may be null; equals, hashCode and toString all
        // handle null.
        mAPIVersion = apiVersion;
        mAPIBuildDate = buildDate;
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals( Object o ) {

        if (this == o) return true;
        if (!(o instanceof DRMAgentVersionInfo)) return false;

        DRMAgentVersionInfo that = (DRMAgentVersionInfo) o;

        // Null-safe comparison: two nulls match, but a null against a non-null string does not.
        if (mAPIBuildDate != null ? !mAPIBuildDate.equals(that.mAPIBuildDate) : that.mAPIBuildDate != null)
            return false;
        if (mAPIVersion != null ? !mAPIVersion.equals(that.mAPIVersion) : that.mAPIVersion != null)
            return false;

        return true;
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
        Get the build date
     */
    public String getAPIBuildDate() {
        return (mAPIBuildDate);
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
        Get the API version
     */
    public String getAPIVersion() {
        return (mAPIVersion);
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override
    public int hashCode() {

        // Folds the version and then the build date with multiplier 31, and a null contributes 0.
        // With both null the hash is 0, and with only the version null it equals the date string's
        // hash.
        int result = mAPIVersion != null ? mAPIVersion.hashCode() : 0;
        result = 31 * result + (mAPIBuildDate != null ? mAPIBuildDate.hashCode() : 0);

        return (result);
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DRMAgentVersionInfo{");
        // Null fields print as the text null inside the quotes, e.g. mAPIBuildDate='null'.
        sb.append("mAPIBuildDate='").append(mAPIBuildDate).append('\'');
        sb.append(", mAPIVersion='").append(mAPIVersion).append('\'');
        sb.append('}');
        return (sb.toString());
    }

//---------------------------------------------------------------------------------------------------------------------

}
