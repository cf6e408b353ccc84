package com.obmelia.drmagent.v2.qos;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple media fragment wrapper class
 */
public class QOSInfo$MediaFragment {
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
     * @see #addDownloadedDataFragment(QOSInfo$DownloadedDataFragment)
     */
    public List<QOSInfo$DownloadedDataFragment> mDownloadedDataFragments = new ArrayList<QOSInfo$DownloadedDataFragment>();

    /**
     * Adds a downloaded data fragment and adds its size to the size of this fragment.
     * @param downloadedDataFragment the downloaded data fragment to add
     */
    public synchronized void addDownloadedDataFragment(QOSInfo$DownloadedDataFragment downloadedDataFragment) {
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
        if (!(o instanceof QOSInfo$MediaFragment)) {
            return false;
        }

        QOSInfo$MediaFragment that = (QOSInfo$MediaFragment) o;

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
    public QOSInfo$DownloadedDataFragment getDownloadedDataFragment() {
        // Throws IndexOutOfBoundsException when no downloaded fragment has been added.
        return this.mDownloadedDataFragments.get(0);

    }

    /**
     * Returns the list of downloaded data fragments
     *
     * @return The list of downloaded data fragments
     */
    public List<QOSInfo$DownloadedDataFragment> getDownloadedDataFragments() {
        // Returns the live list. Adding through it skips the mDataSize update that
        // addDownloadedDataFragment performs.
        return this.mDownloadedDataFragments;
    }

}
