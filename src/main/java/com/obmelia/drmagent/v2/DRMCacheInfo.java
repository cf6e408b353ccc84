/*
 * Snapshot of one cached content item: its base URI, cache state, cached duration against full
 * duration, last read and write times, and the video quality, audio tracks and subtitle tracks
 * that were cached. Everything except the data size is fixed at construction. The size starts
 * unknown and is filled in lazily by getCachedDataSize, which asks CacheManager to measure the
 * cache named by mCacheName and keeps the result. That measured size takes part in equals and
 * hashCode, so their results can differ before and after a size lookup.
 */
package com.obmelia.drmagent.v2;

import com.obmelia.drmagent.v2.internal.cache.CacheManager;

import java.net.URI;
import java.util.List;

/**
    Stores info about the cache
 */
public class DRMCacheInfo {

//---------------------------------------------------------------------------------------------------------------------

    private final String mCacheName;

//---------------------------------------------------------------------------------------------------------------------

    /**
        Base URI of the content
     */
    private URI mURI;

//---------------------------------------------------------------------------------------------------------------------

    /**
        Status of the cache
     */
    private DRMCacheState mDRMCacheState;

//---------------------------------------------------------------------------------------------------------------------

    /**
        Total duration that is cached
     */
    private long mDurationCached;

//---------------------------------------------------------------------------------------------------------------------

    /**
        Total duration of the content
     */
    private long mDuration;

//---------------------------------------------------------------------------------------------------------------------

    /**
        Total size of the cached data
     */
    private Long mCachedDataSize;

//---------------------------------------------------------------------------------------------------------------------

    /**
        Set to the epoch date in milliseconds for when content was last written
     */
    private long mLastWrite;

//---------------------------------------------------------------------------------------------------------------------

    /**
        Set to the epoch date in milliseconds for when content was last read
     */
    private long mLastRead;

//---------------------------------------------------------------------------------------------------------------------

    /**
        The video quality cached
     */
    private DRMContent.VideoQualityLevel mCachedVideoQualityLevel;

//---------------------------------------------------------------------------------------------------------------------

    /**
        The audio tracks cached
     */
    private List<DRMContent.AudioTrack> mCachedAudioTracks;

//---------------------------------------------------------------------------------------------------------------------

    /**
        The subtitle tracks cached
     */
    private List<DRMContent.SubtitleTrack> mCachedSubtitleTracks;

//---------------------------------------------------------------------------------------------------------------------

    public DRMCacheInfo( URI uri, String cacheName, DRMCacheState drmCacheState, DRMContent.VideoQualityLevel cachedVideoQualityLevel, List<DRMContent.AudioTrack> cachedAudioTracks, List<DRMContent.SubtitleTrack> cachedSubtitleTracks, long duration, long durationCached, long lastRead, long lastWrite ) {

        // The lists and quality level are stored as given, without copying, so later changes to
        // the caller's lists show through the getters and equals. mCachedDataSize is not a
        // parameter and stays null until it is first measured.
        mCacheName = cacheName;
        mDRMCacheState = drmCacheState;
        mDurationCached = durationCached;
        mLastRead = lastRead;
        mLastWrite = lastWrite;
        mURI = uri;
        mCachedVideoQualityLevel = cachedVideoQualityLevel;
        mCachedAudioTracks = cachedAudioTracks;
        mCachedSubtitleTracks = cachedSubtitleTracks;
        mDuration = duration;
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals( Object o ) {

        if (this == o) return true;
        if (!(o instanceof DRMCacheInfo)) return false;

        // mCacheName is not compared, so two infos with different cache names but matching fields
        // are equal.
        DRMCacheInfo that = (DRMCacheInfo) o;

        // The lazily measured size takes part here: an instance whose size was never looked up
        // (null) differs from an otherwise identical one that has been measured.
        if (mCachedDataSize != null ? !mCachedDataSize.equals(that.mCachedDataSize) : that.mCachedDataSize != null)
            return false;
        if (mDuration != that.mDuration) return false;
        if (mDurationCached != that.mDurationCached) return false;
        if (mLastRead != that.mLastRead) return false;
        if (mLastWrite != that.mLastWrite) return false;
        if (mCachedAudioTracks != null ? !mCachedAudioTracks.equals(that.mCachedAudioTracks) : that.mCachedAudioTracks != null)
            return false;
        if (mCachedSubtitleTracks != null ? !mCachedSubtitleTracks.equals(that.mCachedSubtitleTracks) : that.mCachedSubtitleTracks != null)
            return false;
        if (mCachedVideoQualityLevel != null ? !mCachedVideoQualityLevel.equals(that.mCachedVideoQualityLevel) : that.mCachedVideoQualityLevel != null)
            return false;
        if (mDRMCacheState != that.mDRMCacheState) return false;
        if (mURI != null ? !mURI.equals(that.mURI) : that.mURI != null) return false;

        return true;
    }

//---------------------------------------------------------------------------------------------------------------------

    public String getCachedAudioTrackName() {
        // Returns only the first cached audio track's name. List.get(0) throws
        // IndexOutOfBoundsException when the list is empty, and a null list fails with
        // NullPointerException.
        return (mCachedAudioTracks.get(0).mName);
    }

//---------------------------------------------------------------------------------------------------------------------

    public List<DRMContent.AudioTrack> getCachedAudioTracks() {
        return (mCachedAudioTracks);
    }

//---------------------------------------------------------------------------------------------------------------------

    public int getCachedBitRate() {
        // Reads the bit rate straight from the cached quality level, so a null level throws
        // NullPointerException.
        return (mCachedVideoQualityLevel.mBitRate);
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
        Recalculates the size of the cached data

        @see #getCachedDataSize(boolean) for more information
     */
    public long getCachedDataSize() {
        // Passes false, so every call re-measures the cache through CacheManager and overwrites
        // the stored size.
        return (getCachedDataSize(false));
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
        Returns the size of the data in the cache
        May look it up again ...

        @param useCachedValue - if true, uses the previously calculated value when available
     */
    public long getCachedDataSize( boolean useCachedValue ) {

        long result;

        // Both conditions are needed, because a true flag still measures when no size has been
        // stored yet. For example, the first getCachedDataSize(true) call measures, and a second
        // one returns the stored value without touching the cache.
        if (useCachedValue && mCachedDataSize != null) {

            // We have a cached value - do not refresh
            result = mCachedDataSize;
        }
        else {

            // No cached value, or explicitly told to ignore the cached value
            mCachedDataSize = CacheManager.calculateSize(mCacheName);

            // The measured value is kept in mCachedDataSize before it is returned, so it also
            // changes what equals, hashCode and toString see.
            result = mCachedDataSize;
        }

        return (result);
    }

//---------------------------------------------------------------------------------------------------------------------

    public List<DRMContent.SubtitleTrack> getCachedSubtitleTracks() {
        return (mCachedSubtitleTracks);
    }

//---------------------------------------------------------------------------------------------------------------------

    public DRMContent.VideoQualityLevel getCachedVideoQualityLevel() {
        return (mCachedVideoQualityLevel);
    }

//---------------------------------------------------------------------------------------------------------------------

    public DRMCacheState getDRMCacheState() {
        return (mDRMCacheState);
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
        Get the recorded duration of the content
     */
    public long getDuration() {
        // This is the duration supplied at construction; it is not measured from the cache.
        return (mDuration);
    }

//---------------------------------------------------------------------------------------------------------------------

    public long getDurationCached() {
        // Set against getDuration, this shows how much of the content is cached; e.g. 30000 cached
        // of 120000 total is a quarter.
        return (mDurationCached);
    }

//---------------------------------------------------------------------------------------------------------------------

    public long getLastRead() {
        return (mLastRead);
    }

//---------------------------------------------------------------------------------------------------------------------

    public long getLastWrite() {
        return (mLastWrite);
    }

//---------------------------------------------------------------------------------------------------------------------

    public URI getURI() {
        return (mURI);
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override
    public int hashCode() {

        // Uses the same fields as equals with multiplier 31 between each, and leaves out the name
        // here too, so equal instances hash alike.
        int result = mURI != null ? mURI.hashCode() : 0;
        result = 31 * result + (mDRMCacheState != null ? mDRMCacheState.hashCode() : 0);
        // Folds a long into an int by XOR-ing its upper 32 bits onto the lower ones. For example,
        // 5000 has no upper bits and adds 5000, while 4294967297 (2^32 + 1) gives 4294967296 after
        // the XOR, whose low 32 bits are 0.
        result = 31 * result + (int) (mDurationCached ^ (mDurationCached >>> 32));
        result = 31 * result + (int) (mDuration ^ (mDuration >>> 32));
        // The size is null before the first lookup and then contributes 0, so measuring it can
        // change the hash.
        result = 31 * result + (mCachedDataSize != null ? mCachedDataSize.hashCode() : 0);
        result = 31 * result + (int) (mLastWrite ^ (mLastWrite >>> 32));
        result = 31 * result + (int) (mLastRead ^ (mLastRead >>> 32));
        result = 31 * result + (mCachedVideoQualityLevel != null ? mCachedVideoQualityLevel.hashCode() : 0);
        result = 31 * result + (mCachedAudioTracks != null ? mCachedAudioTracks.hashCode() : 0);
        result = 31 * result + (mCachedSubtitleTracks != null ? mCachedSubtitleTracks.hashCode() : 0);
        return result;
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DRMCacheInfo{");
        sb.append("mURI=").append(mURI);
        sb.append(", mDRMCacheState=").append(mDRMCacheState);
        sb.append(", mDurationCached=").append(mDurationCached);
        sb.append(", mDuration=").append(mDuration);
        // Shows the stored size as it is, printing null when it has not been measured; toString
        // does not trigger a lookup.
        sb.append(", mCachedDataSize=").append(mCachedDataSize);
        sb.append(", mLastWrite=").append(mLastWrite);
        sb.append(", mLastRead=").append(mLastRead);
        sb.append(", mCachedVideoQualityLevel=").append(mCachedVideoQualityLevel);
        sb.append(", mCachedAudioTracks=").append(mCachedAudioTracks);
        sb.append(", mCachedSubtitleTracks=").append(mCachedSubtitleTracks);
        sb.append('}');
        return sb.toString();
    }

//---------------------------------------------------------------------------------------------------------------------
}
