package com.obmelia.drmagent.v2.qos;

import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holders of the quality of service information collected by the {@link QOSManager}.
 */
public class QOSInfo {

    /**
     * The client that downloaded a media fragment.
     */
    public enum DownloadClientType {
        PLAYER,
        CDN
    }

    /**
     * A switch of the playback bitrate.
     */
    public static class BitrateSwitch {
        public int mNewBitrate;
        public int mQualityLevel;
        public int mPosition;
        public long mTimestamp;

        public BitrateSwitch(int newBitrate, int qualityLevel, int position, long timestamp) {
            mNewBitrate = newBitrate;
            mQualityLevel = qualityLevel;
            mPosition = position;
            mTimestamp = timestamp;
        }
    }

    /**
     * A media fragment and the client that downloaded it.
     */
    public static class MediaFragmentDownload {
        public MediaFragment mMediaFragment;
        public DownloadClientType mDownloadClientType;
    }

    /**
     * An error reported during playback.
     */
    public static class Error {
        public DRMError mError;
        public int mPosition;
        public long mTimestamp;

        public Error(DRMError error, int position, long timestamp) {
            mError = error;
            mPosition = position;
            mTimestamp = timestamp;
        }
    }

    /**
     * Totals of the data that came in from the network and went out to the player.
     */
    public static class NetworkStatistics {
        public long mLastNumberOfBytesIn;
        public long mTotalNumberOfBytesIn;
        public long mLastDownloadDurationIn;
        public long mTotalDownloadDurationIn;
        public long mAverageBytesPerSecondIn;
        public long mLastNumberOfBytesOut;
        public long mTotalNumberOfBytesOut;
        public long mLastDownloadDurationOut;
        public long mTotalDownloadDurationOut;
        public long mAverageBytesPerSecondOut;
    }

    /**
     * Simple media fragment wrapper class
     */
    public static class MediaFragment {
        /**
         * The bitrate of the Media Fragment.
         */
        public int mBitrate;

        /**
         * The size of the Media Fragment (bytes).
         */
        public long mDataSize;

        /**
         * The duration of the Media Fragment.
         */
        public long mDuration;

        /**
         * The index of the Media Fragment.
         */
        public long mIndex;

        /**
         * The position of the Media Fragment.
         */
        public long mPosition;

        /**
         * The timestamp of the Media Fragment.
         */
        public long mTimestamp;

        /**
         * Indicates that this Media Fragment is used for the local
         * cache.
         */
        public boolean mForCache;

        /**
         * The list of <code>DownloadedDataFragment</code> that were
         * used to fill this <code>MediaFragment</code>.
         *
         * @see #addDownloadedDataFragment(DownloadedDataFragment)
         */
        public List<DownloadedDataFragment> mDownloadedDataFragments = new ArrayList<DownloadedDataFragment>();

        /**
         * Adds a downloaded data fragment and adds its size to the size of this fragment.
         * @param downloadedDataFragment the downloaded data fragment to add
         */
        public synchronized void addDownloadedDataFragment(DownloadedDataFragment downloadedDataFragment) {
            // The size is added before the list add, so a null argument throws on the size read and
            // leaves both unchanged. This method is synchronized, but equals, hashCode, the getters
            // and direct writes to the public fields take no lock.
            mDataSize += downloadedDataFragment.mDataSize;
            mDownloadedDataFragments.add(downloadedDataFragment);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MediaFragment)) {
                return false;
            }

            MediaFragment that = (MediaFragment) o;

            if (mBitrate != that.mBitrate) {
                return false;
            }
            if (mDataSize != that.mDataSize) {
                return false;
            }
            if (mDuration != that.mDuration) {
                return false;
            }
            if (mForCache != that.mForCache) {
                return false;
            }
            if (mIndex != that.mIndex) {
                return false;
            }
            if (mPosition != that.mPosition) {
                return false;
            }
            if (mTimestamp != that.mTimestamp) {
                return false;
            }
            // Downloaded fragments are compared pairwise in list order, each with its own equals.
            if (mDownloadedDataFragments != null ? !mDownloadedDataFragments.equals(that.mDownloadedDataFragments) : that.mDownloadedDataFragments != null) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result = (int) (mIndex ^ (mIndex >>> 32));
            result = 31 * result + mBitrate;
            result = 31 * result + (int) (mDataSize ^ (mDataSize >>> 32));
            result = 31 * result + (int) (mDuration ^ (mDuration >>> 32));
            result = 31 * result + (int) (mPosition ^ (mPosition >>> 32));
            result = 31 * result + (int) (mTimestamp ^ (mTimestamp >>> 32));
            result = 31 * result + (mForCache ? 1 : 0);
            result = 31 * result + (mDownloadedDataFragments != null ? mDownloadedDataFragments.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "MediaFragment{" +
                    "mBitrate=" + mBitrate +
                    ", mIndex=" + mIndex +
                    ", mDataSize=" + mDataSize +
                    ", mDuration=" + mDuration +
                    ", mPosition=" + mPosition +
                    ", mTimestamp=" + mTimestamp +
                    ", mForCache=" + mForCache +
                    ", mDownloadedDataFragments=" + mDownloadedDataFragments +
                    "} " + super.toString();
        }

        /**
         * Returns the first downloaded data fragment
         *
         * @return The first downloaded data fragment
         */
        public DownloadedDataFragment getDownloadedDataFragment() {
            // Throws IndexOutOfBoundsException when no downloaded fragment has been added.
            return this.mDownloadedDataFragments.get(0);

        }

        /**
         * Returns the list of downloaded data fragments
         *
         * @return The list of downloaded data fragments
         */
        public List<DownloadedDataFragment> getDownloadedDataFragments() {
            // Returns the live list. Adding through it skips the mDataSize update that
            // addDownloadedDataFragment performs.
            return this.mDownloadedDataFragments;
        }

    }

    /**
     * Information about a single downloaded piece of data, set with
     * {@link #setDownloadedDataFragment(String, long, long, int,
     * long)} and {@link #setURL(URL)}.
     */
    public static class DownloadedDataFragment {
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
            if (!(o instanceof DownloadedDataFragment)) {
                return false;
            }

            DownloadedDataFragment that = (DownloadedDataFragment) o;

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
        public DownloadedDataFragment() {
        }


        /**
         * Creates a downloaded data fragment with the given values.
         */
        public DownloadedDataFragment(String mimeType, long dataSize, long downloadTimeMs, int httpResponseCode, long index) {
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

    /**
     * DTO (data transfer object)
     */
    public static class PlaybackStatistics {

        /**
         * All four lists are public, mutable and unsynchronized. Their contents take part in equals
         * and hashCode, so changing a list of a stored instance changes its hash.
         */
        public List<BitrateSwitch> mBitrateSwitches = new ArrayList<BitrateSwitch>();

        /**
         * The CDN and player lists are kept apart and compared separately. The same download placed in
         * the other list makes two objects unequal.
         */
        public List<MediaFragmentDownload> mSegmentsDownloadedFromCDN = new ArrayList<MediaFragmentDownload>();
        public List<MediaFragmentDownload> mSegmentsDownloadedByPlayer = new ArrayList<MediaFragmentDownload>();
        public List<Error> mErrors = new ArrayList<Error>();

        /**
         * Both are set once by the constructor with no null check. equals and hashCode accept null for
         * either.
         */
        public final URI mURI;
        public final UUID mSessionID;

        public PlaybackStatistics(UUID sessionID, URI siteURI) {
            this.mSessionID = sessionID;
            this.mURI = siteURI;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PlaybackStatistics)) {
                return false;
            }

            PlaybackStatistics that = (PlaybackStatistics) o;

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
}
