/*
 * Value object for the cache as a whole, pairing the total size of cached data with the number of
 * cached entries. Both values are fixed in the constructor and there are no setters. equals,
 * hashCode and toString all work from just these two fields.
 */
package com.obmelia.drmagent.v2;

/**
    Represents the status of the content cache of the DRM agent
 */
public class DRMCacheStatus {

//---------------------------------------------------------------------------------------------------------------------

    /**
        Encapsulates the size of the cached data
     */
    private long mCachedDataSize;

//---------------------------------------------------------------------------------------------------------------------

    /**
        Encapsulates the number of entries cached
     */
    private int mNumberOfCachedEntries;

//---------------------------------------------------------------------------------------------------------------------

    public DRMCacheStatus( long cachedDataSize, int numberOfCachedEntries ) {

        // Values are stored unchecked, and nothing here ties the size to the entry count, so a
        // caller may pass, say, a size of 0 with 3 entries.
        mCachedDataSize = cachedDataSize;
        mNumberOfCachedEntries = numberOfCachedEntries;
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override public boolean equals( Object o ) {

        if (this == o) return true;
        if (!(o instanceof DRMCacheStatus)) return false;

        DRMCacheStatus that = (DRMCacheStatus) o;

        // Plain primitive comparison; both fields must match for equality.
        if (mCachedDataSize != that.mCachedDataSize) return false;
        if (mNumberOfCachedEntries != that.mNumberOfCachedEntries) return false;

        return true;
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
        Get the size of the data stored in the cache
     */
    public long getCachedDataSize() {
        return (mCachedDataSize);
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
        Get the number of entries cached
     */
    public int getNumberOfCachedEntries() {
        return (mNumberOfCachedEntries);
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override public int hashCode() {
        // Starts from the entry count and folds in the size: 2 entries with a size of 10 gives 31
        // * 2 + 10 = 72.
        int result = mNumberOfCachedEntries;
        // XOR-ing with the shifted value brings the size's upper 32 bits into the int, so sizes
        // beyond 2^32 still affect the hash.
        result = 31 * result + (int) (mCachedDataSize ^ (mCachedDataSize >>> 32));
        return result;
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("DRMCacheStatus{");
        sb.append("mCachedDataSize=").append(mCachedDataSize);
        sb.append(", mNumberOfCachedEntries=").append(mNumberOfCachedEntries);
        sb.append('}');
        return sb.toString();
    }

//---------------------------------------------------------------------------------------------------------------------

}
