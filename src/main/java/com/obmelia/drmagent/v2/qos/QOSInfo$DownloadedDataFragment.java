package com.obmelia.drmagent.v2.qos;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Information about a single downloaded piece of data, set with
 * {@link #setDownloadedDataFragment(String, long, long, int,
 * long)} and {@link #setURL(URL)}.
 */
public class QOSInfo$DownloadedDataFragment {
    /**
     * TAG is the log tag for setURL, but as an instance field it also enters equals, hashCode and
     * toString. It is private and never reassigned, so it is equal on every instance and never
     * decides an equals result.
     */
    private String TAG = "DownloadedDataFragment";

    /**
     * The data size of the fragment.
     */
    public long mDataSize;

    /**
     * The total duration of the download.
     */
    public long mTotalDuration;

    /**
     * The start of the byte range of the download.
     */
    public long mRangeIndex;

    public long mRangeLength;

    /**
     * time spent until data started to reach the application.
     */
    public long mDurationUntilData;

    /**
     * time spent in I/O while receiving the data of the
     * <code>DownloadedDataFragment</code>
     */
    public long mDurationInIO;

    /**
     * The timestamp at which the download starts.
     */
    public long mStartTime;

    /**
     * The timestamp at which the download is completed.
     */
    public long mEndTime;

    /**
     * The index of the fragment.
     */
    public long mIndex;

    /**
     * The HTTP response code.
     */
    public int mHTTPResponseCode;

    /**
     * The MIME of the response.
     */
    public String mContentType;

    /*
     * The URL that was used to download the media.
     */
    public URL mURL;

    /**
     * The resolved IP addresses of the server.
     */
    public List<String> mResolvedAddresses = new ArrayList<String>();

    /**
     * Indicates whether the fragment has a defined range.
     *
     * @return True if the fragment has a defined range. Otherwise
     *         false.
     */
    public boolean hasRange() {
        // Only a positive length counts as a range, and mRangeIndex is ignored. For example, index
        // 4096 with length 0 gives false.
        return mRangeLength > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QOSInfo$DownloadedDataFragment)) {
            return false;
        }

        QOSInfo$DownloadedDataFragment that = (QOSInfo$DownloadedDataFragment) o;

        // equals and hashCode use the same fields, as hashed collections need. All fields are
        // public and mutable, so changing one after the object is put in a HashSet, or used as a
        // HashMap key, leaves that entry unreachable.
        if (mDataSize != that.mDataSize) {
            return false;
        }
        if (mDurationInIO != that.mDurationInIO) {
            return false;
        }
        if (mDurationUntilData != that.mDurationUntilData) {
            return false;
        }
        if (mEndTime != that.mEndTime) {
            return false;
        }
        if (mHTTPResponseCode != that.mHTTPResponseCode) {
            return false;
        }
        if (mIndex != that.mIndex) {
            return false;
        }
        if (mRangeIndex != that.mRangeIndex) {
            return false;
        }
        if (mRangeLength != that.mRangeLength) {
            return false;
        }
        if (mStartTime != that.mStartTime) {
            return false;
        }
        if (mTotalDuration != that.mTotalDuration) {
            return false;
        }
        if (TAG != null ? !TAG.equals(that.TAG) : that.TAG != null) {
            return false;
        }
        if (mContentType != null ? !mContentType.equals(that.mContentType) : that.mContentType != null) {
            return false;
        }
        // List equality is order-sensitive, so the same addresses resolved in a different order
        // make two fragments unequal.
        if (mResolvedAddresses != null ? !mResolvedAddresses.equals(that.mResolvedAddresses) : that.mResolvedAddresses != null) {
            return false;
        }
        if (mURL != null ? !mURL.equals(that.mURL) : that.mURL != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = TAG != null ? TAG.hashCode() : 0;
        // Each long is folded to an int by XORing its high and low halves, as Long.hashCode does.
        // For example, 0x100000001 gives 0x100000001 ^ 0x1 = 0x100000000, which casts to 0.
        result = 31 * result + (int) (mIndex ^ (mIndex >>> 32));
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
        result = 31 * result + mHTTPResponseCode;
        result = 31 * result + (int) (mDataSize ^ (mDataSize >>> 32));
        result = 31 * result + (int) (mTotalDuration ^ (mTotalDuration >>> 32));
        result = 31 * result + (mURL != null ? mURL.hashCode() : 0);
        result = 31 * result + (mResolvedAddresses != null ? mResolvedAddresses.hashCode() : 0);
        result = 31 * result + (int) (mRangeIndex ^ (mRangeIndex >>> 32));
        result = 31 * result + (int) (mRangeLength ^ (mRangeLength >>> 32));
        result = 31 * result + (int) (mDurationUntilData ^ (mDurationUntilData >>> 32));
        result = 31 * result + (int) (mDurationInIO ^ (mDurationInIO >>> 32));
        result = 31 * result + (int) (mStartTime ^ (mStartTime >>> 32));
        result = 31 * result + (int) (mEndTime ^ (mEndTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // super.toString() is Object's form, which calls the overridden hashCode, so equal
        // fragments print the same text.
        return "DownloadedDataFragment{" +
                "mContentType='" + mContentType + '\'' +
                ", TAG='" + TAG + '\'' +
                ", mIndex=" + mIndex +
                ", mHTTPResponseCode=" + mHTTPResponseCode +
                ", mDataSize=" + mDataSize +
                ", mTotalDuration=" + mTotalDuration +
                ", mURL=" + mURL +
                ", mResolvedAddresses=" + mResolvedAddresses +
                ", mRangeIndex=" + mRangeIndex +
                ", mRangeLength=" + mRangeLength +
                ", mDurationUntilData=" + mDurationUntilData +
                ", mDurationInIO=" + mDurationInIO +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                "} " + super.toString();
    }

    /**
     * Downloaded data fragment default constructor
     */
    public QOSInfo$DownloadedDataFragment() {
    }


    /**
     * Creates a downloaded data fragment with the given values.
     */
    public QOSInfo$DownloadedDataFragment(String mimeType, long dataSize, long downloadTimeMs, int httpResponseCode, long index) {
        // Only the five given fields are set. URL, range and timing values keep their defaults of
        // null and 0, and the address list stays empty until setURL.
        setDownloadedDataFragment(mimeType, dataSize, downloadTimeMs, httpResponseCode, index);
    }

    /**
     * Set and initialize downloaded data fragment
     *
     * @param mimeType          The fragment mime type
     * @param dataSize          The fragment size (bytes)
     * @param downloadTimeMs    The fragment download time in
     *                          milliseconds
     * @param httpResponseCode  HTTP response code
     * @param mediaFragmentIndex The index of media fragment
     */
    public void setDownloadedDataFragment(String mimeType, long dataSize, long downloadTimeMs, int httpResponseCode, long mediaFragmentIndex) {
        // Only these five fields are reassigned. Range, timing, URL and resolved addresses from an
        // earlier use are left as they were.
        this.mContentType = mimeType;
        this.mDataSize = dataSize;
        this.mTotalDuration = downloadTimeMs;
        this.mHTTPResponseCode = httpResponseCode;
        this.mIndex = mediaFragmentIndex;
    }

    /**
     * Sets the fragment URL and resolves the IP addresses of its host.
     *
     * @param url The fragment URL
     */
    public void setURL(URL url) {
        this.mURL = url;
        try {
            // getAllByName resolves the host by name lookup and can block the calling thread. Any
            // failure is logged and swallowed, including a null url, whose getHost call throws.
            // mURL still keeps the new value and the list gains nothing.
            InetAddress[] inetAddresses = InetAddress.getAllByName(this.mURL.getHost());
            for (InetAddress i : inetAddresses) {
                // Addresses are appended and never cleared, so calling setURL twice keeps the
                // first host's addresses and can repeat entries.
                mResolvedAddresses.add(i.getHostAddress());
            }
        } catch (Exception e) {
            DRMUtilities.logError(TAG, "Error occurred while resolving IP " +
                    "addresses: " + e.getMessage(), e);
        }
    }
}
