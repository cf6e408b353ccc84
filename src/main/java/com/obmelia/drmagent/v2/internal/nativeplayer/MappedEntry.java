package com.obmelia.drmagent.v2.internal.nativeplayer;

import java.util.Arrays;
import java.util.UUID;

/**
 * Represents the metadata associated to a particular mapped URL.
 */
public final class MappedEntry {
    /**
     * The URL that was mapped from.
     */
    public String url;
    
    /**
     * The local URL that gets mapped to the actual URL.
     */
    public String target;

    /**
     * The extension of the segment URL part.
     */
    public String extension;

    /**
     * The content of this entry.
     */
    public byte[] content;

    /**
     * Whether or not the content can be cached.
     */
    public boolean cacheable;

    /**
     * The media sequence number of this entry.
     */
    public int mediaSequenceNumber;
    
    /**
     * The bandwidth associated with this URL.
     */
    public int bandwidth;
    
    /**
     * The actual bandwidth of this entry.
     */
    public int actualBandwidth;
    
    /**
     * The starting time of this entry.
     */
    public float startsAt;

    /**
     * The UUID for this particular stream.
     */
    public UUID uuid;

    /**
     * An optional encryption key.
     */
    public byte[] encryptionKey;

    /**
     * The content type of this particular content.
     */
    public String contentType;

    /**
     * The initialization vector used by the encryption key.
     */
    public byte[] iv;

    /**
     * Timestamp for when the entry was last modified.
     */
    public long lastModified;

    /**
     * Byte range start and length.
     */
    public long byteRangeStart;
    /**
     * 0 means no byte range. URLMapper sets both range fields only when the length is positive.
     */
    public long byteRangeLen;

    /**
     * The type of this entry.
     */
    public MappedEntryType type;

    /**
     * Creates an instance of this class with the provided URL.
     * 
     * @param url the URL that was mapped from
     * @param extension the extension of the segment URL part
     */
    public MappedEntry(String url, String extension) {
        // All other fields keep their defaults: 0, false or null.
        this.url = url;
        this.extension = extension;
    }
    
    public final boolean hasByteRange() {
        // Any non-zero length counts, including a negative one assigned directly.
        return byteRangeLen != 0;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MappedEntry)) return false;

        MappedEntry that = (MappedEntry) o;

        if (actualBandwidth != that.actualBandwidth) return false;
        if (bandwidth != that.bandwidth) return false;
        if (byteRangeLen != that.byteRangeLen) return false;
        if (byteRangeStart != that.byteRangeStart) return false;
        if (cacheable != that.cacheable) return false;
        if (lastModified != that.lastModified) return false;
        if (mediaSequenceNumber != that.mediaSequenceNumber) return false;
        if (Float.compare(that.startsAt, startsAt) != 0) return false;
        if (!Arrays.equals(content, that.content)) return false;
        if (contentType != null ? !contentType.equals(that.contentType) : that.contentType != null) return false;
        if (!Arrays.equals(encryptionKey, that.encryptionKey)) return false;
        if (extension != null ? !extension.equals(that.extension) : that.extension != null) return false;
        if (!Arrays.equals(iv, that.iv)) return false;
        if (type != that.type) return false;
        if (target != null ? !target.equals(that.target) : that.target != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        // Folds the 64-bit value into 32 bits by XOR of its high and low halves.
        result = 31 * result + (int) (lastModified ^ (lastModified >>> 32));
        result = 31 * result + (target != null ? target.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (extension != null ? extension.hashCode() : 0);
        result = 31 * result + (content != null ? Arrays.hashCode(content) : 0);
        result = 31 * result + (cacheable ? 1 : 0);
        result = 31 * result + mediaSequenceNumber;
        result = 31 * result + bandwidth;
        result = 31 * result + actualBandwidth;
        // Both +0.0f and -0.0f hash to 0. This is allowed, since equals already tells them apart.
        result = 31 * result + (startsAt != +0.0f ? Float.floatToIntBits(startsAt) : 0);
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (encryptionKey != null ? Arrays.hashCode(encryptionKey) : 0);
        result = 31 * result + (contentType != null ? contentType.hashCode() : 0);
        result = 31 * result + (iv != null ? Arrays.hashCode(iv) : 0);
        result = 31 * result + (int) (byteRangeStart ^ (byteRangeStart >>> 32));
        result = 31 * result + (int) (byteRangeLen ^ (byteRangeLen >>> 32));
        return result;
    }

    @Override
    public final String toString() {
        // Prints the whole content array, so the output grows with the content size. Key and IV show only their lengths.
        // dumpContents logs this for every entry.
        return "MappedEntry{" +
                "mMappedEntryType=" + type +
                ", mLastModified=" + lastModified +
                ", mTarget='" + target + '\'' +
                ", mURL='" + url + '\'' +
                ", mExtension='" + extension + '\'' +
                ", mContent=" + Arrays.toString(content) +
                ", mCacheable=" + cacheable +
                ", mMediaSequenceNumber=" + mediaSequenceNumber +
                ", mBandwidth=" + bandwidth +
                ", mActualBandwidth=" + actualBandwidth +
                ", mStartsAt=" + startsAt +
                ", mUUID=" + uuid +
                ", mEncryptionKey=" + (encryptionKey != null ? "[" + encryptionKey.length + " bytes]" : "null") +
                ", mContentType='" + contentType + '\'' +
                ", mIV=" + (iv != null ? "[" + iv.length + " bytes]" : "null") +
                ", mByteRangeStart=" + byteRangeStart +
                ", mByteRangeLen=" + byteRangeLen +
                "} " + super.toString();
    }
}
