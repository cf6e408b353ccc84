package com.obmelia.drmagent.v2.qos;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * DTO (data transfer object)
 */
public class QOSInfo$PlaybackStatistics {

    /**
     * All four lists are public, mutable and unsynchronized. Their contents take part in equals
     * and hashCode, so changing a list of a stored instance changes its hash.
     */
    public List<QOSInfo$BitrateSwitch> mBitrateSwitches = new ArrayList<QOSInfo$BitrateSwitch>();

    /**
     * The CDN and player lists are kept apart and compared separately. The same download placed in
     * the other list makes two objects unequal.
     */
    public List<QOSInfo$MediaFragmentDownload> mSegmentsDownloadedFromCDN = new ArrayList<QOSInfo$MediaFragmentDownload>();
    public List<QOSInfo$MediaFragmentDownload> mSegmentsDownloadedByPlayer = new ArrayList<QOSInfo$MediaFragmentDownload>();
    public List<QOSInfo$Error> mErrors = new ArrayList<QOSInfo$Error>();

    /**
     * Both are set once by the constructor with no null check. equals and hashCode accept null for
     * either.
     */
    public final URI mURI;
    public final UUID mSessionID;

    public QOSInfo$PlaybackStatistics(UUID sessionID, URI siteURI) {
        this.mSessionID = sessionID;
        this.mURI = siteURI;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QOSInfo$PlaybackStatistics)) {
            return false;
        }

        QOSInfo$PlaybackStatistics that = (QOSInfo$PlaybackStatistics) o;

        if (mBitrateSwitches != null ? !mBitrateSwitches.equals(that.mBitrateSwitches) : that.mBitrateSwitches != null) {
            return false;
        }
        if (mErrors != null ? !mErrors.equals(that.mErrors) : that.mErrors != null) {
            return false;
        }
        if (mSegmentsDownloadedByPlayer != null ? !mSegmentsDownloadedByPlayer.equals(that.mSegmentsDownloadedByPlayer) : that.mSegmentsDownloadedByPlayer != null) {
            return false;
        }
        if (mSegmentsDownloadedFromCDN != null ? !mSegmentsDownloadedFromCDN.equals(that.mSegmentsDownloadedFromCDN) : that.mSegmentsDownloadedFromCDN != null) {
            return false;
        }
        if (mSessionID != null ? !mSessionID.equals(that.mSessionID) : that.mSessionID != null) {
            return false;
        }
        if (mURI != null ? !mURI.equals(that.mURI) : that.mURI != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = (mURI != null ? mURI.hashCode() : 0);
        result = 31 * result + (mSessionID != null ? mSessionID.hashCode() : 0);
        result = 31 * result + (mBitrateSwitches != null ? mBitrateSwitches.hashCode() : 0);
        result = 31 * result + (mSegmentsDownloadedFromCDN != null ? mSegmentsDownloadedFromCDN.hashCode() : 0);
        result = 31 * result + (mSegmentsDownloadedByPlayer != null ? mSegmentsDownloadedByPlayer.hashCode() : 0);
        result = 31 * result + (mErrors != null ? mErrors.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // super.toString() calls the overridden hashCode, so equal statistics print the same text.
        return "PlaybackStatistics{" +
                "mBitrateSwitches=" + mBitrateSwitches +
                ", mURI=" + mURI +
                ", mSessionID=" + mSessionID +
                ", mSegmentsDownloadedFromCDN=" + mSegmentsDownloadedFromCDN +
                ", mSegmentsDownloadedByPlayer=" + mSegmentsDownloadedByPlayer +
                ", mErrors=" + mErrors +
                "} " + super.toString();
    }
}
